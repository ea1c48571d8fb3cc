/*
 * Lists the gift packages the user has claimed, using the list, paging and adapter fields
 * inherited from GameGiftCenterFragment. onRequestData fetches a page as a raw string. A map step
 * parses that string as app entries and again, through saveGiftItems, as GiftItem entries that are
 * appended to mItemList. The main-thread consumer then turns mItemList into GiftInfoItem rows,
 * merges in state from giftManager's local gifts, and passes the rows to swapData, while offset,
 * mbMore and mbLoading drive further pages through onScrollEnd. When opened with a gift id and
 * code, it also fetches that gift's detail and either toasts an expiry message or hands the gift
 * to the adapter to use or to install.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.request.JSONUtils;
import com.meizu.cloud.app.request.model.DataReultModel;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.request.structitem.AppGiftStructItem;
import com.meizu.cloud.app.request.structitem.GiftItem;
import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.cloud.base.fragment.BaseMoreListFragment;
import com.meizu.cloud.gift.structitem.GiftAppInfoItem;
import com.meizu.cloud.gift.structitem.GiftInfoItem;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class GameMyGiftF6Fragment extends GameGiftCenterFragment {
    /**
     * Collects every GiftItem parsed by saveGiftItems across all pages. It is never cleared in
     * this class, so each response rebuilds its rows from all gifts seen so far.
     */
    private  List<GiftItem> mItemList = new ArrayList<>();
    /**
     * getInt returns 0 when gift_id is absent, and 0 turns off the detail request in
     * onRequestData.
     */
    private int giftId;
    private String giftCode;

    /**
     * mPageName is set before it is passed to mWdmConfig, so statistics use the my-gifts page
     * name.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageName = "Page_my_gifts";
        final Bundle arguments = getArguments();
        if(arguments != null) {
            fromApp = arguments.getString("from_app");
            giftId = arguments.getInt("gift_id");
            giftCode = arguments.getString("gift_code");
        }
        mWdmConfig.setStatisticWdmPageName(mPageName);
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        getActionBar().setTitle(getString(R.string.my_gift_bag));
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clearing first means only what the parent adds in its own call stays in the menu.
        menu.clear();
        super.onPrepareOptionsMenu(menu);
    }


    @SuppressWarnings("unchecked")
    @Override
    protected void onRequestData() {
        // Asks for 10 entries from offset as a raw string so that the same body can be parsed
        // twice below.
        addDisposable(Api.gameService().request2MyGiftStr(getActivity(), String.valueOf(offset), String.valueOf(10))
                .subscribeOn(Schedulers.io())
                .map(new Function<String, ResultModel<DataReultModel<AppGiftStructItem>>>() {
                    @Override
                    public ResultModel<DataReultModel<AppGiftStructItem>> apply(@io.reactivex.annotations.NonNull String s) throws Exception {
                        ResultModel<DataReultModel<AppGiftStructItem>> giftList = JSONUtils.parseResultModel(s,
                                new TypeReference<ResultModel<DataReultModel<AppGiftStructItem>>>(){});
                        // Runs in the map step before observeOn, so mItemList already holds this
                        // page's gifts when the consumer reads it.
                        saveGiftItems(s);
                        return giftList;
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResultModel<DataReultModel<AppGiftStructItem>>>() {
                    @Override
                    public void accept(ResultModel<DataReultModel<AppGiftStructItem>> giftInfoItemResultModel) throws Exception {
                        if(giftInfoItemResultModel!=null) {
                            if(giftInfoItemResultModel.getCode() == 200 && giftInfoItemResultModel.getValue()!=null) {
                                mbMore = giftInfoItemResultModel.getValue().more;
                                final List<AppGiftStructItem> list = giftInfoItemResultModel.getValue().data;
                                // offset grows by the number of app entries in the page, not by
                                // the number of gifts. Example: a page with 3 apps adds 3.
                                offset += list.size();
                                List<GiftItem> giftItems = giftManager.getMyGifts();
                                // The flag is reset for each response, so only the first app entry
                                // of a page has needExtraMarginTop false.
                                boolean needExtraMarginTop = false;
                                //遍历所有应用
                                for(AppGiftStructItem item : list) {
                                    final GiftAppInfoItem infoItem = new GiftAppInfoItem();
                                    infoItem.app = item;
                                    infoItem.details = item.recommend_desc;
                                    infoItem.image = item.image;
                                    infoItem.image_v5 = item.image_v5;
                                    infoItem.width_v5 = item.width_v5;
                                    infoItem.height_v5 = item.height_v5;
                                    infoItem.needExtraMarginTop = needExtraMarginTop;
                                    needExtraMarginTop = true;
                                    // With no saved gifts every app is skipped, giftBlockItems
                                    // stays as it was, and the empty check below decides the view.
                                    // Only infoItem.app is read later.
                                    if(mItemList == null || mItemList.isEmpty()) {
                                        continue;
                                    }
                                    //构造应用下的礼包数据
                                    if(!giftBlockItems.isEmpty()) giftBlockItems.clear();
                                    // giftBlockItems is cleared and refilled for each app, so
                                    // after the loop it holds one row per saved gift, each linked
                                    // to the page's last app. Example: 2 apps and 5 saved gifts
                                    // give 5 rows whose appStructItem is the second app.
                                    for (int i = 0; i < mItemList.size(); i++) {
                                        final GiftInfoItem giftInfoItem = new GiftInfoItem();
                                        giftInfoItem.gift = mItemList.get(i);
                                        giftInfoItem.appStructItem = infoItem.app;
                                        // State mapping: take_satus 1 gives 3, otherwise a
                                        // remnant_code above 0 gives 0, and anything else gives 4.
                                        if (giftInfoItem.gift.take_satus == 1) giftInfoItem.gift.setState(3);
                                        else if (giftInfoItem.gift.remnant_code > 0) giftInfoItem.gift.setState(0);
                                        else giftInfoItem.gift.setState(4);
                                        //为应用下的礼包赋值
                                        for (GiftItem giftItem : giftItems) {
                                            // A local gift with the same id overrides code,
                                            // take_satus and mState, and the state is then derived
                                            // again from the copied take_satus. A locally recorded
                                            // claim therefore wins over the server's remnant
                                            // count.
                                            if (giftItem.id == giftInfoItem.gift.id) {
                                                giftInfoItem.gift.code = giftItem.code;
                                                giftInfoItem.gift.take_satus = giftItem.take_satus;
                                                giftInfoItem.gift.mState = giftItem.mState;
                                                if (giftInfoItem.gift.take_satus == 1) giftInfoItem.gift.setState(3);
                                                else if (giftInfoItem.gift.remnant_code > 0) giftInfoItem.gift.setState(0);
                                                else giftInfoItem.gift.setState(4);
                                            }
                                        }
                                        giftInfoItem.setMineStyle();
                                        giftBlockItems.add(giftInfoItem);
                                    }
                                }
                                mbInitLoad = true;
                                swapData(giftBlockItems);
                                if(mbMore) {
                                    getRecyclerViewAdapter().showFooter();
                                } else {
                                    getRecyclerViewAdapter().hideFooter();
                                }
                                // An empty row list shows the empty-gift view without a retry
                                // listener; otherwise the list is made visible and the empty view
                                // hidden.
                                if( giftBlockItems!=null && giftBlockItems.size()==0) {
                                    showEmptyView(getString(R.string.gift_list_empty), getResources().getDrawable(R.drawable.empty_gift, null), null);
                                } else {
                                    getRecyclerView().setVisibility(View.VISIBLE);
                                    hideEmptyView();
                                }
                                hideProgress();
                                mbLoading = false;
                            } else {
                                // A code other than 200, or a missing value, shows the error view
                                // without retry and leaves mbMore and offset unchanged.
                                showEmptyView(getString(R.string.gift_list_error), DeviceUtil.isLollipopLater() ? getResources().getDrawable(R.drawable.empty_gift, null)
                                        : getResources().getDrawable(R.drawable.empty_gift), null);
                            }
                        } else {
                            showEmptyView(getString(R.string.gift_list_error), DeviceUtil.isLollipopLater() ? getResources().getDrawable(R.drawable.empty_gift, null)
                                    : getResources().getDrawable(R.drawable.empty_gift), null);
                        }
                        hideProgress();
                        mbLoading = false;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        // When rows already exist, or giftBlockItems is null, the error only hides
                        // the footer. With no rows, an offline device gets a network error with a
                        // loadData retry, and an online one gets the empty-gift view.
                        if(!(giftBlockItems != null && giftBlockItems.size() == 0)) {
                            getRecyclerViewAdapter().hideFooter();
                        } else if(!NetworkUtil.isNetworkAvailable(getActivity())) {
                            showEmptyView(getString(R.string.network_error), null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadData();
                                }
                            });
                        } else {
                            showEmptyView(getString(R.string.gift_list_empty), getResources().getDrawable(R.drawable.empty_gift, null), null);
                        }
                        hideProgress();
                        mbLoading = false;
                    }
                })
        );

        // Needs both a nonzero gift_id and a non-empty code. There is no other guard, so the
        // detail request repeats on every onRequestData call, including later pages.
        if (giftId != 0 && !TextUtils.isEmpty(giftCode)) {
            addDisposable(Api.gameService().request2GiftDetail(getContext(), giftId + "", "2")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ResultModel<GiftItem>>() {
                        @Override
                        public void accept(ResultModel<GiftItem> giftItemResultModel) throws Exception {
                            GiftItem giftItem = giftItemResultModel.getValue();
                            // For code 123110 the server's message is toasted, or the expired text
                            // when that message is empty. Any other code goes on to the install
                            // check.
                            if (giftItemResultModel.getCode() == 123110) {
                                if (!TextUtils.isEmpty(giftItemResultModel.getMessage())) {
                                    Toast.makeText(getContext(), giftItemResultModel.getMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getContext(), getContext().getString(R.string.toast_gift_expired), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Whether the gift's package is installed decides between using
                                // the gift directly and installing the app first.
                                boolean hasInstalled = PackageManagerHelper.queryPackageInfoByPackageName(getContext(),
                                        giftItem.package_name) != null;
                                if (hasInstalled) {
                                    giftListAdapter.onGiftUse(giftItem);
                                } else {
                                    giftListAdapter.onInstallAndUse(giftItem);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        // Detail errors are swallowed, so a failed lookup leaves the list load
                        // unaffected.
                        @Override
                        public void accept(Throwable throwable) throws Exception {}
                    }));
        }
    }

    /**
     * Parses the same body with GiftItem as the element type. Only a code of 200 with a non-empty
     * data list appends anything, and an empty body returns at once.
     */
    private void saveGiftItems(String responseBody) {
        if(TextUtils.isEmpty(responseBody))
            return;
        ResultModel<DataReultModel<GiftItem>> resultModel = JSONUtils.parseResultModel(responseBody, new TypeReference<ResultModel<DataReultModel<GiftItem>>>() {});
        if(resultModel != null && resultModel.getCode() == 200 && resultModel.getValue() != null && resultModel.getValue().data != null && resultModel.getValue().data.size() > 0) {
            final BaseMoreListFragment.LoadResult<GiftItem> loadResult = new BaseMoreListFragment.LoadResult<>();
            loadResult.dataList = resultModel.getValue().data;
            if (loadResult.dataList != null && loadResult.dataList.size() > 0) {
                for (GiftItem item : loadResult.dataList) {
                    mItemList.add(item);
                }
            }
        }
    }

    private void saveWrappedGiftItems(Wrapper<DataReultModel<GiftItem>> resultModel) {
        if(resultModel != null && resultModel.getCode() == 200 && resultModel.getValue() != null && resultModel.getValue().data != null && resultModel.getValue().data.size() > 0) {
            final BaseMoreListFragment.LoadResult<GiftItem> loadResult = new BaseMoreListFragment.LoadResult<>();
            loadResult.dataList = resultModel.getValue().data;
            if (loadResult.dataList != null && loadResult.dataList.size() > 0) {
                for (GiftItem item : loadResult.dataList) {
                    mItemList.add(item);
                }
            }
        }
    }

    /**
     * Passes the event to the parent only when more pages exist and no load is pending, so
     * scrolling to the end never starts a second overlapping request.
     */
    @Override
    public void onScrollEnd() {
        if(mbMore && !mbLoading) super.onScrollEnd();
    }

}

/*
 * Loads the gift center list page by page and turns each response into rows in the shared
 * giftBlockItems list. onRequestData fetches from offset with a page size of 10, and onResponse
 * hands the result to handleGiftListResult. That method appends one app header row followed by one
 * row per gift, then refreshes the adapter, the footer and the empty view. offset grows with each
 * non-empty page and is the only paging state kept in this class, while failures go to
 * onErrorResponse. Page start and stop are reported to StatisticsManager under mPageName, with
 * fromApp attached on stop when it is set.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.cloud.app.request.model.DataReultModel;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.request.structitem.AppGiftStructItem;
import com.meizu.cloud.app.request.structitem.GiftItem;
import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.cloud.gift.structitem.GiftAppInfoItem;
import com.meizu.cloud.gift.structitem.GiftInfoItem;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.net.Api;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameGiftCenterFragment extends GameGiftListFragment {
    /**
     * Number of apps received so far across all pages, sent as the offset of the next request.
     */
    protected int offset = 0;
    @Override protected View createView(LayoutInflater inflater, ViewGroup container,
                                        Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_shade_mzrecycler_fragment, container, false);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        mPageName = "Page_gift_center";
        // fromApp comes from the "from_app" argument. It is later passed to the adapter and to the
        // page-stop statistics.
        if (getArguments() != null) {
            fromApp = getArguments().getString("from_app");
        }
        mPageInfo[1] = 24;
        super.onCreate(savedInstanceState);
    }

    @SuppressWarnings("ConstantConditions") @Override protected void setupActionBar() {
        super.setupActionBar();
        getActionBar().setTitle(getString(R.string.gift_center));
    }

    /**
     * While nothing is listed yet, an empty view replaces the list. When offline, it shows a
     * network error and retries loadData on click; otherwise it shows the error message, or a
     * default text, with the gift drawable. Once rows exist they stay, and only the footer is
     * hidden. In every case loading is marked finished so another request can start.
     */
    @Override protected void onErrorResponse(Throwable error) {
        if (giftBlockItems.size() == 0) {
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                showEmptyView(getString(R.string.network_error), null, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        loadData();
                    }
                });
            } else {
                showEmptyView(TextUtils.isEmpty(error.getMessage()) ? getString(R.string.gift_list_empty) : error.getMessage(), getResources().getDrawable(R.drawable.empty_gift, null), null);
            }
        } else {
            getRecyclerViewAdapter().hideFooter();
        }
        hideProgress();
        mbLoading = false;
    }

    /**
     * Returns true only when a 200 response with a non-empty app list was turned into rows. Every
     * other case shows an empty view or hides the footer, clears the loading flag and returns
     * false.
     */
    @SuppressLint("WrongConstant") protected boolean handleGiftListResult(ResultModel<DataReultModel<AppGiftStructItem>> resultModel) {
        if (resultModel != null) {
            if (resultModel.getCode() == 200 && resultModel.getValue() != null) {
                mbMore = resultModel.getValue().more;
                List<AppGiftStructItem> apps = resultModel.getValue().data;
                if (apps != null && !apps.isEmpty()) {
                    // offset counts every app in the page, including apps that are later skipped
                    // for having no gifts, so the next request starts after all of them. Example:
                    // with offset 10 and a page of 10 apps, 3 of which have no gifts, offset
                    // becomes 20 and 7 headers are added.
                    offset += apps.size();
                } else {
                    if (giftBlockItems.size() == 0) {
                        showEmptyView(getString(R.string.gift_list_empty), getResources().getDrawable(R.drawable.empty_gift, null), null);
                    } else {
                        getRecyclerViewAdapter().hideFooter();
                    }
                    hideProgress();
                    mbLoading = false;
                    return false;
                }
                List<GiftItem> giftItems = giftManager.getMyGifts();
                for (int i = 0; i < apps.size(); i++) {
                    GiftAppInfoItem giftAppInfoItem = new GiftAppInfoItem();
                    giftAppInfoItem.app = apps.get(i);
                    giftAppInfoItem.details = apps.get(i).recommend_desc;
                    giftAppInfoItem.image = apps.get(i).image;
                    giftAppInfoItem.image_v5 = apps.get(i).image_v5;
                    giftAppInfoItem.width_v5 = apps.get(i).width_v5;
                    giftAppInfoItem.height_v5 = apps.get(i).height_v5;
                    // Only the first app of each page goes without the extra top margin. The last
                    // app of the page, and its last gift, get the extra bottom margin.
                    giftAppInfoItem.needExtraMarginTop = i != 0;
                    if (i == apps.size() - 1) {
                        giftAppInfoItem.needExtraMargintBottom = true;
                    }
                    List<GiftItem> list = apps.get(i).gift_list;
                    // An app without gifts adds neither a header nor any gift rows.
                    if (list != null && !list.isEmpty()) {
                        giftBlockItems.add(giftAppInfoItem);
                    } else {
                        continue;
                    }
                    for (int j = 0; j < list.size(); j++) {
                        GiftInfoItem giftInfoItem = new GiftInfoItem();
                        giftInfoItem.gift = list.get(j);
                        giftInfoItem.appStructItem = giftAppInfoItem.app;
                        // State from the server data alone: take_satus 1 gives 3, otherwise
                        // remaining codes give 0, and otherwise the state is 4.
                        if(giftInfoItem.gift.take_satus == 1){
                            giftInfoItem.gift.setState(3);
                        } else if(giftInfoItem.gift.remnant_code > 0){
                            giftInfoItem.gift.setState(0);
                        } else {
                            giftInfoItem.gift.setState(4);
                        }
                        if (giftAppInfoItem.needExtraMargintBottom && j == list.size() - 1) {
                            giftInfoItem.gift.needExtraMargintBottom = true;
                        }
                        // A gift from giftManager's local list with the same id overrides the
                        // server's code, take status and state, and the state is recomputed with
                        // the same rule. Example: a server gift with take_satus 0 and 5 codes left
                        // gets state 0, but a local entry with take_satus 1 turns it into 3. If
                        // several local entries share the id, the last one wins.
                        for (GiftItem item : giftItems) {
                            if (item.id == giftInfoItem.gift.id) {
                                giftInfoItem.gift.code = item.code;
                                giftInfoItem.gift.take_satus = item.take_satus;
                                giftInfoItem.gift.mState = item.mState;
                                if(giftInfoItem.gift.take_satus == 1){
                                    giftInfoItem.gift.setState(3);
                                } else if(giftInfoItem.gift.remnant_code > 0){
                                    giftInfoItem.gift.setState(0);
                                } else {
                                    giftInfoItem.gift.setState(4);
                                }
                            }
                        }
                        giftBlockItems.add(giftInfoItem);
                    }
                }
                // giftBlockItems holds the rows of every page so far, so the whole accumulated
                // list is swapped in. The footer shows only while the server reports more data.
                swapData(giftBlockItems);
                if (mbMore){
                    getRecyclerViewAdapter().showFooter();
                } else {
                    getRecyclerViewAdapter().hideFooter();
                }
                // Covers a page whose apps all lacked gifts when nothing had been listed before.
                if (giftBlockItems.size() == 0) {
                    showEmptyView(getString(R.string.gift_list_empty), getResources().getDrawable(R.drawable.empty_gift, null), null);
                } else {
                    getRecyclerView().setVisibility(View.VISIBLE);
                    hideEmptyView();
                }
                hideProgress();
                mbLoading = false;
                return true;
            } else {
                showEmptyView(resultModel.getMessage(), null, null);
            }
        } else {
            // A null model shows the error text with the refresh drawable. The two-argument
            // getDrawable is used only where the device check allows it.
            showEmptyView(getString(R.string.gift_list_error), DeviceUtil.isLollipopLater()? getResources().getDrawable(R.drawable.empty_view_refresh,null) : getResources().getDrawable(R.drawable.empty_view_refresh),null);
        }
        hideProgress();
        mbLoading = false;
        return false;
    }

    @Override protected void onRequestData() {
        // The request runs on the io scheduler, and its result or error comes back on the main
        // thread to response or errorResponse. The subscription is handed to addDisposable.
        Disposable disposable = Api.gameService().request2GiftList(String.valueOf(2),String.valueOf(offset), String.valueOf(10))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResultModel<DataReultModel<AppGiftStructItem>>>() {
            @Override public void accept(ResultModel<DataReultModel<AppGiftStructItem>> results) throws Exception {
               response(results);
            }
        }, new Consumer<Throwable>() {
            @Override public void accept(Throwable throwable) throws Exception {
                errorResponse(throwable);
            }
        });
        addDisposable(disposable);
    }

    @Override protected boolean onResponse(Object object) {
        // The cast is unchecked, so an object of any other type throws ClassCastException here.
        return handleGiftListResult((ResultModel<DataReultModel<AppGiftStructItem>>) object);
    }

    @Override protected void onRealPageStart() {
        super.onRealPageStart();
        StatisticsManager.instance().onUxipPageStart(mPageName);
    }

    @Override protected void onRealPageStop() {
        super.onRealPageStop();
        Map<String, String> map = null;
        // The map is built only when fromApp is set; otherwise null goes to onUxipPageStop.
        if (!TextUtils.isEmpty(fromApp)) {
            map = new HashMap<>(1);
            map.put("from_app", fromApp);
        }
        StatisticsManager.instance().onUxipPageStop(mPageName, map);
    }
}

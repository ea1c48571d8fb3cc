/*
 * Shows the gift list for one game. The details item comes from the fragment arguments in onCreate
 * and feeds both the action bar title and the gift request in onRequestData. The request answers
 * on the main thread and goes through response into handleGiftResponse, which rebuilds
 * giftBlockItems as one app header followed by one entry per gift. Each gift's state is merged
 * with the user's own gifts from giftManager. Failures go to onErrorResponse, and a missing
 * details item goes straight to the empty view.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.meizu.cloud.app.request.model.AppStructDetailsItem;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.request.structitem.AppGiftStructItem;
import com.meizu.cloud.app.request.structitem.GiftItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.cloud.gift.structitem.GiftAppInfoItem;
import com.meizu.cloud.gift.structitem.GiftInfoItem;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.net.Api;

import flyme.support.v7.app.ActionBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class GameAppGiftListFragment extends GameGiftListFragment {

    /**
     * Taken from the arguments in onCreate; it stays null when neither argument key is present,
     * and onRequestData then skips the network call.
     */
    protected AppStructDetailsItem detailsItem;

    @Override
    protected boolean onResponse(Object o) {
        // Unchecked cast: the object is assumed to be the gift result model that the request
        // delivers.
        ResultModel<AppGiftStructItem> value = (ResultModel<AppGiftStructItem>) o;
        return handleGiftResponse(value);
    }

   @Override
    public void onCreate(Bundle savedInstanceState) {
        // The page name and page id 25 are set before super.onCreate, so anything the base class
        // does during creation already sees them.
        mPageName = "Page_gift_list";
        mPageInfo[1] = 25;
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The serialized details item wins over the transfer string when both keys exist.
        // getArguments is assumed non-null here.
        if (bundle.containsKey("details_info")) {
            detailsItem = (AppStructDetailsItem) bundle.getSerializable("details_info");
        } else if (bundle.containsKey("gift_transfer_info")) {
            detailsItem = FormatUtil.convertAppStructDetailsItem(bundle.getString("gift_transfer_info"));
        }
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            if (detailsItem != null) {
                // The title is the formatted string with the game name, then a space and the gift
                // count, for example the name followed by " 3" for three gifts.
                actionBar.setTitle(String.format(getString(R.string.game_packs_title), detailsItem.name) + " "
                        + detailsItem.gift_count);
            } else {
                actionBar.setTitle(String.format(getString(R.string.game_packs_title), ""));
            }
        }
    }

    @Override
    protected void onRequestData() {

        // With no details item there is nothing to request, so passing null makes
        // handleGiftResponse show the empty-gift view.
        if (detailsItem == null) {
            hideProgress();
            handleGiftResponse(null);
            return;
        }
        // The game id is sent as a string, and the second argument is the fixed value "2".
        addDisposable(Api.gameService().request2GiftOld(detailsItem.id + "", String.valueOf(2))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResultModel<AppGiftStructItem>>() {
                    @Override
                    public void accept(ResultModel<AppGiftStructItem> response) throws Exception {
                        response(response);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        errorResponse(throwable);
                    }
                }));

    }

    /**
     * Returns true only when the code is 200 and a value is present. That is also the only path
     * that leaves mbLoading untouched; the other paths clear it and return false.
     */
    protected boolean handleGiftResponse(ResultModel<AppGiftStructItem> model) {
        if (model != null) {
            if (model.getCode() == 200 && model.getValue() != null) {
                // With mbMore cleared, the branch below always hides the footer, so the whole list
                // is treated as one page.
                mbMore = false;
                if (mbMore) {
                    getRecyclerViewAdapter().showFooter();
                } else {
                    getRecyclerViewAdapter().hideFooter();
                }
                // The list is rebuilt from scratch on every successful response, so refreshing
                // never duplicates entries.
                if (giftBlockItems.size() > 0) {
                    giftBlockItems.clear();
                }
                GiftAppInfoItem appItem = new GiftAppInfoItem();
                appItem.app = model.getValue();
                appItem.details = model.getValue().recommend_desc;
                appItem.image = model.getValue().image;
                appItem.image_v5 = model.getValue().image_v5;
                appItem.width_v5 = model.getValue().width_v5;
                appItem.height_v5 = model.getValue().height_v5;
                appItem.showDivider = false;
                appItem.needExtraMarginTop = false;
                // The app header is always the first block, ahead of every gift entry.
                giftBlockItems.add(appItem);
                List<GiftItem> myGifts = giftManager.getMyGifts();
                List<GiftItem> gifts = model.getValue().gift_list;
                if (gifts != null) {
                    for (int i = 0; i < gifts.size(); i++) {
                        GiftInfoItem giftInfoItem = new GiftInfoItem();
                        giftInfoItem.gift = gifts.get(i);
                        // 礼包里面维护一份App数据
                        giftInfoItem.appStructItem = appItem.app;
                        //先更新礼包默认状态，和我的礼包不相干的信息
                        if (giftInfoItem.gift.take_satus == 1) {
                            // The default state comes only from the server fields: take_satus 1
                            // gives state 3, otherwise remnant_code above 0 gives state 0,
                            // otherwise state 4. For example, take_satus 0 with remnant_code 5
                            // gives state 0.
                            giftInfoItem.gift.setState(3);
                        } else if (giftInfoItem.gift.remnant_code > 0) {
                            giftInfoItem.gift.setState(0);
                        } else {
                            giftInfoItem.gift.setState(4);
                        }

                        //更新我的礼包里关联的礼包数据
                        for (GiftItem giftItem : myGifts) {
                            // A gift the user already holds, matched by id, takes its code,
                            // take_satus and mState from the local copy, and the same state rule
                            // is applied again to the copied take_satus.
                            if (giftItem.id == giftInfoItem.gift.id) {
                                giftInfoItem.gift.code = giftItem.code;
                                giftInfoItem.gift.take_satus = giftItem.take_satus;
                                giftInfoItem.gift.mState = giftItem.mState;
                                if (giftInfoItem.gift.take_satus == 1) {
                                    giftInfoItem.gift.setState(3);
                                } else if (giftInfoItem.gift.remnant_code > 0) {
                                    giftInfoItem.gift.setState(0);
                                } else {
                                    giftInfoItem.gift.setState(4);
                                }
                            }
                        }
                        // Every gift except the first shows a divider; the first sits directly
                        // under the app header.
                        giftInfoItem.showDivider = i != 0;
                        giftBlockItems.add(giftInfoItem);
                    }
                }
                // Only a non-positive count is corrected, and it is set to the number of gifts
                // received, so a server list of 4 gifts turns a count of 0 into 4 and the title
                // becomes the name plus " 4".
                if (detailsItem.gift_count <= 0 && gifts != null && getActionBar() != null) {
                    //如果礼包数量 <= 0，进行更新
                    detailsItem.gift_count = gifts.size();
                    getActionBar().setTitle(String.format(getString(R.string.game_packs_title), detailsItem.name) + " "
                            + gifts.size());
                }
                swapData(giftBlockItems);
                getRecyclerView().setVisibility(View.VISIBLE);
                hideProgress();
                hideEmptyView();
                return true;
            } else {
                hideProgress();
                // A non-200 code or a missing value shows the server message with a refresh image
                // and no click listener.
                showEmptyView(model.getMessage(), getResources().getDrawable(R.drawable.empty_view_refresh, null), null);
                getRecyclerView().setVisibility(View.GONE);
            }
        } else {
            showEmptyView(getString(R.string.gift_list_empty), getResources()
                    .getDrawable(R.drawable.empty_gift, null), null);
            getRecyclerView().setVisibility(View.GONE);
        }
        mbLoading = false;
        return false;
    }

    @Override
    protected void onErrorResponse(Throwable error) {
        // With no network the empty view offers a retry that calls loadData again. Otherwise the
        // error message is shown, falling back to the empty-gift text when the message is empty.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            showEmptyView(getString(R.string.network_error), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData();
                }
            });
        } else {
            showEmptyView(TextUtils.isEmpty(error.getMessage()) ? getString(R.string.gift_list_empty) : error.getMessage(),
                    getResources().getDrawable(R.drawable.empty_gift, null), null);
        }
        hideProgress();
        getRecyclerView().setVisibility(View.GONE);
        mbLoading = false;
    }

    @Override
    protected void onRealPageStart() {
        super.onRealPageStart();
        StatisticsManager.instance().onUxipPageStart(mPageName);
    }

    @Override
    protected void onRealPageStop() {
        super.onRealPageStop();
        StatisticsManager.instance().onUxipPageStop(mPageName, null);
    }
}

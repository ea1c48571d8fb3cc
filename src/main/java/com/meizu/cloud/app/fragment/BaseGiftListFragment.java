/*
 * Base class for gift list screens. On create it registers with the shared gift manager, and it
 * deregisters on destroy. The list loads when scrolling ends or when the manager reports loaded
 * gifts. resumeLoad loads at once if the manager already holds data; otherwise it shows progress,
 * hides the list and asks the manager to load. updateGiftStates merges codes and statuses from a
 * received-gifts event into the shown items and refreshes the adapter.
 */
package com.meizu.cloud.app.fragment;

import android.os.Bundle;
import android.view.View;

import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.ViewControllerPageInfo;
import com.meizu.cloud.app.event.GiftsReceivedEvent;
import com.meizu.cloud.app.request.structitem.GiftItem;
import com.meizu.cloud.base.fragment.BaseMoreBlockListFragment;
import com.meizu.cloud.gift.MyGiftManager;
import com.meizu.cloud.gift.adapter.StructGiftListAdapter;
import com.meizu.cloud.gift.structitem.AbsGiftBlockItem;
import com.meizu.cloud.gift.structitem.GiftInfoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼包管理相关
 */
public abstract class BaseGiftListFragment<T> extends BaseMoreBlockListFragment<T> implements MyGiftManager.LoadedGiftCallback{

    protected List<AbsGiftBlockItem> giftBlockItems = new ArrayList<>();
    protected StructGiftListAdapter giftListAdapter;
    protected ViewController viewController;
    protected MyGiftManager giftManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        giftManager = MyGiftManager.getInstance(getActivity());
        // The manager keeps this fragment as a callback until onDestroy removes it, so the two
        // calls must stay paired.
        giftManager.addLoadedGiftCallback(this);
        viewController = new ViewController(getActivity(), new ViewControllerPageInfo());
        viewController.setStatisticPageInfo(mPageInfo);
        viewController.setStatisticWdmPageName(mPageName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After removal, onLoadedGift is no longer invoked for this destroyed fragment.
        giftManager.removeLoadedGiftCallback(this);
        // The adapter may never have been created, so it is only dismissed when present.
        if (null != giftListAdapter){
            giftListAdapter.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void resumeLoad() {
        // Skipped when the initial load has already run.
        if (!mbInitLoad){
            if (giftManager.isLoaded()){
                loadData();
            }else{
                showProgress();
                // The list stays hidden until a load arrives and onLoadedGift calls loadData.
                getRecyclerView().setVisibility(View.GONE);
                giftManager.loadMyList();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onScrollEnd() {
        loadData();
    }

    @Override
    public void onLoadedGift(final String gift) {
        loadData();
    }

    /**
     * 根据领取申请的结果更新礼包状态
     */
    protected void updateGiftStates(List<AbsGiftBlockItem> list, GiftsReceivedEvent receivedEvent) {

        // With a null or empty event or list, nothing changes and the adapter is not notified.
        if (receivedEvent != null && receivedEvent.gifts != null && receivedEvent.gifts.size() > 0
                && list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // Only GiftInfoItem rows carry gift state; other block items are skipped.
                if (list.get(i) instanceof GiftInfoItem) {
                    GiftInfoItem item = (GiftInfoItem) list.get(i);
                    // 先按当前领取状态和剩余数量重置礼包状态
                    if (item.gift.take_satus == 1) {
                        item.gift.setState(3);
                    } else {
                        if (item.gift.remnant_code > 0) {
                            item.gift.setState(0);
                        } else {
                            item.gift.setState(4);
                        }
                    }

                    // Matching is by id. A match copies code and take_satus, then recomputes
                    // state: take_satus 1 gives 3; otherwise remnant_code 5 gives 0 and
                    // remnant_code 0 gives 4.
                    for (GiftItem gift : receivedEvent.gifts) {
                        if (gift.id == item.gift.id) {
                            item.gift.code = gift.code;
                            item.gift.take_satus = gift.take_satus;

                            if (item.gift.take_satus == 1) {
                                item.gift.setState(3);
                            } else {
                                if (item.gift.remnant_code > 0) {
                                    item.gift.setState(0);
                                } else {
                                    item.gift.setState(4);
                                }
                            }
                        }
                    }
                }
            }
            // A single refresh after all rows are updated.
            getRecyclerViewAdapter().notifyDataSetChanged();
        }
    }
}

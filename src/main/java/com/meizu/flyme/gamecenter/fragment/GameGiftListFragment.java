/*
 * Base for game gift lists that keeps the rows in giftBlockItems in step with gift events and
 * download state. onCreate subscribes to two bus events before super.onCreate, and both
 * subscriptions end at the fragment's DESTROY event. A status change updates one matching gift row
 * in place, and a received-gifts event goes to updateGiftStates. The adapter built here is a
 * GameStructGiftListAdapter, which the download and app-key callbacks cast to and notify.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.event.GiftStatusChangedEvent;
import com.meizu.cloud.app.event.GiftsReceivedEvent;
import com.meizu.cloud.app.fragment.BaseGiftListFragment;
import com.meizu.cloud.gift.structitem.GiftInfoItem;
import com.meizu.flyme.gamecenter.adapter.GameStructGiftListAdapter;
import com.meizu.flyme.rx.Bus;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.functions.Consumer;

public abstract class GameGiftListFragment<T> extends BaseGiftListFragment<T> {

    @Override public void onCreate(Bundle savedInstanceState) {
        onRegisterRxBus();
        super.onCreate(savedInstanceState);
    }

    @Override public GameStructGiftListAdapter createRecyclerAdapter() {
        // The adapter is also stored in giftListAdapter before it is returned.
        giftListAdapter = new GameStructGiftListAdapter(getActivity(), this, getRecyclerView(), viewController, fromApp);
        return (GameStructGiftListAdapter) giftListAdapter;
    }

    @Override public Fragment createDetailFragment() {
        return null;
    }

    /**
     * Relies on getRecyclerViewAdapter returning a GameStructGiftListAdapter; any other type
     * throws ClassCastException in this callback and the next one.
     */
    @Override protected void onDownloadStateChanged(DownloadWrapper downloadWrapper) {
        ((GameStructGiftListAdapter) getRecyclerViewAdapter()).notifyStateChange(downloadWrapper);
    }

    @Override protected void onStateChangedByKey(String appKey) {
        ((GameStructGiftListAdapter) getRecyclerViewAdapter()).notifyStateChange(appKey);
    }

    private void onRegisterRxBus() {
        Bus.get().onMainThread(GiftStatusChangedEvent.class).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new Consumer<GiftStatusChangedEvent>() {
            @Override public void accept(GiftStatusChangedEvent giftStatusEvent) {
                // Null events and events flagged notify are ignored.
                if (giftStatusEvent == null || giftStatusEvent.notify) return;
                if ((giftStatusEvent.giftItem != null)) {
                    // Rows are matched by app_id and gift name, not by id. Only the first matching
                    // row is updated and redrawn, and then the handler returns.
                    for (int i = 0; i < giftBlockItems.size(); i++) {
                        if (giftBlockItems.get(i) instanceof GiftInfoItem) {
                            final GiftInfoItem giftInfoItem = (GiftInfoItem) giftBlockItems.get(i);
                            if (giftInfoItem.gift.app_id == giftStatusEvent.giftItem.app_id && giftInfoItem.gift.name.equals(giftStatusEvent.giftItem.name)) {
                                giftInfoItem.gift.take_satus = giftStatusEvent.giftItem.take_satus;
                                giftInfoItem.gift.code = giftStatusEvent.giftItem.code;
                                giftInfoItem.gift.wash = giftStatusEvent.giftItem.wash;
                                giftInfoItem.gift.wash_switch = giftStatusEvent.giftItem.wash_switch;
                                giftInfoItem.gift.wash_times = giftStatusEvent.giftItem.wash_times;
                                giftInfoItem.gift.gift_activity_tag = giftStatusEvent.giftItem.gift_activity_tag;
                                giftInfoItem.gift.complete_status = giftStatusEvent.giftItem.complete_status;
                                giftInfoItem.gift.wash_time_limit = giftStatusEvent.giftItem.wash_time_limit;
                                getRecyclerViewAdapter().notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                }
            }
        }, new Consumer<Throwable>() {
            // Without an error consumer RxJava would send errors to its global handler, so these
            // empty consumers drop them instead.
            @Override public void accept(Throwable throwable) {
            }
        });
        Bus.get().onMainThread(GiftsReceivedEvent.class).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new Consumer<GiftsReceivedEvent>() {
            @Override public void accept(GiftsReceivedEvent giftsReceivedEvent) {
                // The whole shared row list and the event go to updateGiftStates.
                updateGiftStates(giftBlockItems, giftsReceivedEvent);
            }
        }, new Consumer<Throwable>() {
            @Override public void accept(Throwable throwable) {
            }
        });
    }
}

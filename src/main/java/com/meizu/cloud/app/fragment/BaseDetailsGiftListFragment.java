/*
 * Base for gift-list screens of one app, adding event handling and argument parsing to
 * BaseGiftListFragment. onCreate sets the page name and mPageInfo[1], subscribes to two bus events
 * before the superclass runs, and then reads the app details from the arguments. Status-change
 * events patch the matching gift in giftBlockItems in place, and batch receive events go to
 * updateGiftStates. convertGiftTransferInfo writes the JSON string that initBundle's
 * "gift_transfer_info" path turns back into an AppStructDetailsItem.
 */
package com.meizu.cloud.app.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.event.GiftStatusChangedEvent;
import com.meizu.cloud.app.event.GiftsReceivedEvent;
import com.meizu.cloud.app.request.model.AppStructDetailsItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.gift.structitem.GiftInfoItem;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.flyme.rx.Bus;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public abstract class BaseDetailsGiftListFragment<T> extends BaseGiftListFragment<T> {
    /**
     * Stays null if the arguments carry neither "details_info" nor "gift_transfer_info".
     */
    protected AppStructDetailsItem detailsItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.mPageName = "Page_gift_list";
        mPageInfo[1] = 25;
        // Both subscriptions are bound to the DESTROY event, so they end when the fragment is
        // destroyed.
        onRegisterRxBus();
        super.onCreate(savedInstanceState);
        initBundle();
    }

    private void initBundle() {
        // The bundle is used without a null check, so arguments must be set before onCreate runs.
        Bundle bundle = getArguments();
        // A serialized "details_info" object takes precedence over the JSON "gift_transfer_info"
        // string.
        if (bundle.containsKey("details_info"))
            detailsItem = (AppStructDetailsItem) bundle.getSerializable("details_info");
        else if (bundle.containsKey("gift_transfer_info"))
            detailsItem = FormatUtil.convertAppStructDetailsItem(bundle.getString("gift_transfer_info"));
    }

    @Override
    protected void onRealPageStart() {
        super.onRealPageStart();
        StatisticsManager.instance().onUxipPageStart(mPageName);
    }

    @Override
    protected void onRealPageStop() {
        super.onRealPageStop();
        StatisticsManager.instance().onUxipPageStop(mPageName,null);
    }

    @Override
    protected void onFilterChanged(String filterTag) {

    }

    @Override
    protected void onDownloadUpdate(DownloadWrapper wrapper) {

    }

    @Override
    protected void onErrorResponse(Throwable e) {

    }

    @Override
    public Fragment createDetailFragment() {
        return null;
    }

    @Override
    protected void onRequestData() {

    }
    private void onRegisterRxBus() {
        Bus.get().onMainThread(GiftStatusChangedEvent.class)
                .compose(this.<GiftStatusChangedEvent>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<GiftStatusChangedEvent>() {
                    @Override
                    public void accept(GiftStatusChangedEvent event) throws Exception {
                        // Events with notify set are ignored here, as are events carrying no gift.
                        if (event == null || event.giftItem == null || event.notify) {
                            return;
                        }
                        // Matches on both app_id and gift name, copies the status fields onto the
                        // first matching GiftInfoItem, refreshes the whole adapter and stops
                        // searching.
                        for (int i = 0; i < giftBlockItems.size(); i++) {
                            if (giftBlockItems.get(i) instanceof GiftInfoItem) {
                                GiftInfoItem item = (GiftInfoItem) giftBlockItems.get(i);
                                if (item.gift.app_id != event.giftItem.app_id
                                        || !item.gift.name.equals(event.giftItem.name))
                                    continue;
                                item.gift.take_satus = event.giftItem.take_satus;
                                item.gift.code = event.giftItem.code;
                                item.gift.wash = event.giftItem.wash;
                                item.gift.wash_switch = event.giftItem.wash_switch;
                                item.gift.wash_times = event.giftItem.wash_times;
                                item.gift.gift_activity_tag = event.giftItem.gift_activity_tag;
                                item.gift.complete_status = event.giftItem.complete_status;
                                item.gift.wash_time_limit = event.giftItem.wash_time_limit;
                                getRecyclerViewAdapter().notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });

        Bus.get().onMainThread(GiftsReceivedEvent.class)
                .compose(this.<GiftsReceivedEvent>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<GiftsReceivedEvent>() {
                    @Override
                    public void accept(GiftsReceivedEvent event) throws Exception {
                        // Batch receive events are applied by the superclass's updateGiftStates
                        // over the same item list.
                        updateGiftStates(giftBlockItems, event);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }
    /**
     * Puts a subset of the details fields into a JSON object; a JSONException is logged and
     * whatever was already put is still returned. JSONObject.put with a null value drops that key.
     */
    public static String convertGiftTransferInfo(AppStructDetailsItem itemResult) {
        JSONObject json = new JSONObject();
        try {
            json.put("package", itemResult.package_name);
            json.put("version", itemResult.version_code);
            json.put("id", itemResult.id);
            json.put("name", itemResult.name);
            json.put("gift_count", itemResult.gift_count);
            json.put("publisher", itemResult.publisher);
            json.put("star", itemResult.star);
            json.put("icon", itemResult.icon);
            json.put("evaluate_count", itemResult.evaluate_count);
        } catch (JSONException e) {
            Timber.w(e);
        }
        return json.toString();
    }

}

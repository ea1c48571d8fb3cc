/*
 * Extends the search tip row with a subscribe button and a subscriber count. A SubscribeUtil
 * created with this view as its ISubscribeView callback drives the button, and its callbacks
 * update the count text and show error dialogs. A subscription is counted locally and posted as a
 * SubscribeRefreshEvent. Every instance listens for these events until its activity is destroyed
 * and reacts only when the event's id matches the item it last bound, which keeps rows for the
 * same app in step. The context must be a BaseActivity.
 */
package com.meizu.flyme.gamecenter.widget;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.event.SubscribeRefreshEvent;
import com.meizu.cloud.app.presenter.ISubscribeView;
import com.meizu.cloud.app.presenter.SubscribeUtil;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.lifecycler.LifeCycler;
import com.meizu.flyme.lifecycler.func.Func1;
import com.meizu.flyme.rx.Bus;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.functions.Consumer;

public class SearchSubscriptionTipAppItemView extends SearchTipAppItemView implements ISubscribeView {
    private SubscribeUtil subscribeUtil;
    /**
     * Item from the latest bindView or subscription. It is null before the first bind, so bus
     * events that arrive earlier are ignored.
     */
    private AppStructItem appStructItem;

    public SearchSubscriptionTipAppItemView(Context context, ViewController viewController) {
        super(context, viewController);
        subscribeUtil = new SubscribeUtil(this, context);
        onRegisterRxBus(viewController);
        // Pending subscribe requests are cancelled when the hosting activity is destroyed.
        LifeCycler.with((BaseActivity) this.context).addOnActivityDestroyedListener(new Func1() {
            @Override
            public void run(Activity activity) {
                SearchSubscriptionTipAppItemView.this.subscribeUtil.cancelRequest();
            }
        });

    }

    public SearchSubscriptionTipAppItemView(Context context, ViewController viewController, String fromApp) {
        this(context, viewController);
        // desc is a superclass field; here it holds the source app, which onSubscribed copies into
        // fromApp.
        desc = fromApp;
    }

    private void onRegisterRxBus(final ViewController viewController) {
        // bindUntilEvent ends the subscription on the activity's DESTROY event, so the listener
        // does not outlive the screen.
        Bus.get().onMainThread(SubscribeRefreshEvent.class)
                .compose(((BaseActivity) context).<SubscribeRefreshEvent>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<SubscribeRefreshEvent>() {
                    @Override
                    public void accept(SubscribeRefreshEvent subscribeRefreshEvent) throws Exception {
                        if (appStructItem == null || appStructItem.id != subscribeRefreshEvent.id) {
                            return;
                        }
                        subscribeUtil.updateSubscribeState(subscribeRefreshEvent.id, subscribeRefreshEvent.isPublished);
                        subscribeUtil.updateSubscribeButton(viewController, appStructItem, null);
                        // The count is redrawn with refresh false, so the change is not posted
                        // back onto the bus; posting it would make rows keep re-sending the same
                        // event to each other.
                        if (appStructItem.subscribe_count != subscribeRefreshEvent.subscribedCount) {
                            appStructItem.subscribe_count = subscribeRefreshEvent.subscribedCount;
                            updateSubscribedCountView(appStructItem, false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    @Override
    public void bindView(AppUpdateStructItem appStructItem, ViewController viewController) {
        // Both flags are set before super.bindView so that the superclass binding already sees
        // them.
        appStructItem.isSkipUi = true;
        appStructItem.isPreInstall = true;
        super.bindView(appStructItem, viewController);
        // Replaces the second line the superclass wrote with the subscriber count, plus the sale
        // time when sale_time is non-zero. With sale_time 0 the text is the count followed by two
        // spaces.
        String countStr = String.format(context.getResources().getString(R.string.subscribe_number), FormatUtil.formatAppDownloadCountsForSubscribe(context, appStructItem.subscribe_count));
        countStr = FormatUtil.formatLessThan1000ForSubscribe(context, appStructItem.subscribe_count, countStr);
        String time = "";
        if (appStructItem.sale_time != 0) {
            time = FormatUtil.formatSubscribeSaleTime(appStructItem.sale_time) + getResources().getString(R.string.subscription_sale_time);
        }
        mTxt2.setText(String.format("%s  %s", countStr, time));

        subscribeUtil.setOnChildClickListener(installBtnClickListener);
        subscribeUtil.addInstallBtnLayout(appStructItem.id, btnInstall);
        subscribeUtil.setInstallBtnListener(appStructItem, 0);
        subscribeUtil.updateSubscribeState(appStructItem.id, appStructItem.isPublished);
        subscribeUtil.updateSubscribeButton(viewController, appStructItem, null);
        // The subscribed flag is read back from SubscribeUtil after its state is updated. The item
        // is stored last, so events match only an item that is fully bound.
        appStructItem.isSubscribed = subscribeUtil.isAlreadySubscribed(appStructItem.id);
        this.appStructItem = appStructItem;
    }

    /**
     * Builds the same text as bindView. With refresh true it also posts the new count to the other
     * rows.
     */
    private void updateSubscribedCountView(AppStructItem appStructItem, Boolean refresh) {
        String countStr = String.format(context.getResources().getString(R.string.subscribe_number), FormatUtil.formatAppDownloadCountsForSubscribe(context, appStructItem.subscribe_count));
        countStr = FormatUtil.formatLessThan1000ForSubscribe(context, appStructItem.subscribe_count, countStr);
        String time = "";
        if (appStructItem.sale_time != 0) {
            time = FormatUtil.formatSubscribeSaleTime(appStructItem.sale_time) + getResources().getString(R.string.subscription_sale_time);
        }
        mTxt2.setText(String.format("%s  %s", countStr, time));
        if (refresh) {
            refreshCurrentItem(appStructItem);
        }
    }

    private void refreshCurrentItem(AppStructItem appStructItem) {
        SubscribeRefreshEvent event = new SubscribeRefreshEvent();
        event.id = appStructItem.id;
        event.packageName = appStructItem.package_name;
        event.subscribedCount = appStructItem.subscribe_count;
        Bus.get().post(event);
    }

    @Override
    public void onSubscribed(AppStructItem appStructItem, boolean isSilentSubscribe) {
        // Statistics are sent only when a view controller is present; the button and the count are
        // updated either way.
        if (null != mViewController) {
            appStructItem.cur_page = mViewController.getStatisticWdmPageName();
            appStructItem.fromApp = desc;
            subscribeUtil.handleCommonSubscribedEvent(appStructItem, mViewController.getStatisticWdmPageName(), isSilentSubscribe, StatisticsUtil.getUxipPageSourceInfo(appStructItem));
        }
        subscribeUtil.updateSubscribeButton(null, appStructItem, null);
        // The parameter shadows the field. synSubscribeCount adds one to the subscriber count and
        // stores the item as the bound one, so 99 becomes 100 before the text is redrawn and
        // posted.
        appStructItem = synSubscribeCount(appStructItem);
        updateSubscribedCountView(appStructItem, true);
    }

    @NonNull
    private AppStructItem synSubscribeCount(@NonNull AppStructItem appStructItem) {
        appStructItem.subscribe_count = appStructItem.subscribe_count + 1;
        this.appStructItem = appStructItem;
        return appStructItem;
    }

    @Override
    public void onUnSubscribe(int errorCode) {

    }

    @Override
    public void onSubscribeError(int errorCode) {
        // The error code is appended straight after the title text, so code 5 ends the message
        // with 5.
        subscribeUtil.showDialog("", context.getString(R.string.subscribe_error_code_title) + errorCode, context.getString(R.string.subscribe_ok));
    }

    @Override
    public void onSubscribeResultMsg(String msg) {
        subscribeUtil.showDialog("", msg, context.getString(R.string.subscribe_ok));
    }

}

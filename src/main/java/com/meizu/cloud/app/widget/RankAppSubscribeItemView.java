/*
 * A rank-list row that adds subscription behaviour to RankAppItemView. bindView fills the count
 * and sale-time line and hands the install button to a SubscribeUtil, which draws the button and
 * reports back through the ISubscribeView callbacks. The bound item is kept in appStructItem, so
 * the bus listener registered in the constructor can match incoming SubscribeRefreshEvent ids
 * against it. When the user subscribes from this row, the count is raised locally and a
 * SubscribeRefreshEvent is posted so other rows showing the same id resync. The bus subscription
 * lasts until the hosting activity is destroyed.
 */
package com.meizu.cloud.app.widget;

import android.content.Context;
import android.text.TextUtils;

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
import com.meizu.flyme.rx.Bus;
import com.ruiwei.rv.gamecenter.R;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.functions.Consumer;

public class RankAppSubscribeItemView extends RankAppItemView implements
        ISubscribeView {
    /**
     * Holds the item last set by bindView or onSubscribed. It is null before the first bind, and
     * bus events are ignored until then.
     */
    private AppStructItem appStructItem;
    private SubscribeUtil subscribeUtil;
    /**
     * When true, onSubscribed fills a missing cur_page from block_name and passes extra
     * page-source statistics to SubscribeUtil.
     */
    private boolean secondaryRank;
    /**
     * Page name copied onto each bound item's fromApp, but only when it is non-empty.
     */
    private String fromApp;

    public RankAppSubscribeItemView(Context context, final ViewController viewController,
                                    String fromPage, boolean hideDividerOnTop, boolean changeSplitLineLayoutStyle, boolean isOnline) {
        super(context, viewController, hideDividerOnTop, changeSplitLineLayoutStyle, isOnline);
        subscribeUtil = new SubscribeUtil(this, context);
        // onRegisterRxBus casts context to BaseActivity, so building this view with any other
        // Context throws ClassCastException.
        onRegisterRxBus(viewController);
        this.fromApp = fromPage;
    }

    private void onRegisterRxBus(final ViewController viewController) {
        // Events are delivered on the main thread, so accept can update views directly.
        Bus.get().onMainThread(SubscribeRefreshEvent.class)
                .compose(((BaseActivity) context).
                        bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<SubscribeRefreshEvent>() {
                    @Override
                    public void accept(SubscribeRefreshEvent event) throws Exception {
                        // Every live row receives every event, and only the row currently showing
                        // the event's id reacts.
                        if (appStructItem == null || appStructItem.id != event.id) {
                            return;
                        }
                        subscribeUtil.updateSubscribeState(event.id, event.isPublished);
                        subscribeUtil.updateSubscribeButton(viewController, appStructItem, null);
                        //回退已预约同步预约人数
                        if (appStructItem.subscribe_count != event.subscribedCount) {
                            appStructItem.subscribe_count = event.subscribedCount;
                            updateSubscribedCountView(appStructItem, false);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });

    }

    /**
     * Builds the text "<count>   <sale time>" for mTxt2, where the sale-time part is empty when
     * sale_time is 0. With needRefreshOther true it also broadcasts the new count to other rows.
     */
    private void updateSubscribedCountView(AppStructItem appStructItem, Boolean needRefreshOther) {
        String mSubscribeCountsStr = String.format(this.context.getResources().getString(R.string.subscribe_number),
                FormatUtil.formatAppDownloadCountsForSubscribe(this.context, appStructItem.subscribe_count));
        String subscribeCountText = FormatUtil.formatLessThan1000ForSubscribe(this.context, appStructItem.subscribe_count, mSubscribeCountsStr);
        String mIssueOnSaleTimeStr = appStructItem.sale_time != 0 ? (FormatUtil.formatSubscribeSaleTime(appStructItem.sale_time)
                + this.getResources().getString(R.string.subscription_sale_time)) : "";
        this.mTxt2.setText(String.format("%s   %s", subscribeCountText,
                mIssueOnSaleTimeStr));
        if (needRefreshOther) {
            refreshCurrentItem(appStructItem);
        }
    }

    private void refreshCurrentItem(AppStructItem appStructItem) {
        SubscribeRefreshEvent subscribeRefreshEvent = new SubscribeRefreshEvent();
        subscribeRefreshEvent.id = appStructItem.id;
        subscribeRefreshEvent.packageName = appStructItem.package_name;
        subscribeRefreshEvent.subscribedCount = appStructItem.subscribe_count;
        Bus.get().post(subscribeRefreshEvent);
    }

    @Override
    public void bindView(AppUpdateStructItem structItem, int position) {
        super.bindView(structItem, position);
        // Same formatting as updateSubscribedCountView, taken from the freshly bound item, with no
        // broadcast.
        String mSubscribeCountsStr = String.format(this.context.getResources().getString(R.string.subscribe_number),
                FormatUtil.formatAppDownloadCountsForSubscribe(this.context, structItem.subscribe_count));
        String subscribeCountText = FormatUtil.formatLessThan1000ForSubscribe(this.context, structItem.subscribe_count, mSubscribeCountsStr);
        String mIssueOnSaleTimeStr = structItem.sale_time != 0 ? (FormatUtil.formatSubscribeSaleTime(structItem.sale_time)
                + this.getResources().getString(R.string.subscription_sale_time)) : "";
        this.mTxt2.setText(String.format("%s   %s", subscribeCountText,
                mIssueOnSaleTimeStr));

        if (!TextUtils.isEmpty(fromApp)) {
            structItem.fromApp = fromApp;
        }
        // The click listener and the button registered under this id are set up before the
        // subscribe state is updated and the button is drawn.
        subscribeUtil.setOnChildClickListener(installBtnClickListener);
        subscribeUtil.addInstallBtnLayout(structItem.id, btnInstall);
        subscribeUtil.setInstallBtnListener(structItem, 0);
        subscribeUtil.updateSubscribeState(structItem.id, structItem.isPublished);
        subscribeUtil.updateSubscribeButton(mViewController, structItem, null);
        // Read back after updateSubscribeState, so the item's flag matches SubscribeUtil's record
        // for this id.
        structItem.isSubscribed = subscribeUtil.isAlreadySubscribed(structItem.id);
        // Stored last, so later bus events are compared against the new item.
        appStructItem = structItem;
    }

    @Override
    public void onSubscribed(AppStructItem appStructItem, boolean subscribe) {
        if (secondaryRank) {
            if (TextUtils.isEmpty(appStructItem.cur_page)) {
                appStructItem.cur_page = appStructItem.block_name;
            }
            subscribeUtil.handleCommonSubscribedEvent(appStructItem,
                    appStructItem.cur_page, subscribe,
                    StatisticsUtil.transformUxipPageSourceInfo(appStructItem));
        } else {
            subscribeUtil.handleCommonSubscribedEvent(appStructItem, appStructItem.cur_page, subscribe);
        }
        subscribeUtil.updateSubscribeButton(null, appStructItem, null);
        // Raises the count by one, redraws the text and posts the new count. For example, a count
        // of 999 becomes 1000, and other rows with the same id receive subscribedCount 1000, which
        // they set without posting again.
        updateSubscribedCountView(synSubscribeCount(appStructItem), true);
    }

    @NonNull
    private AppStructItem synSubscribeCount(@NonNull AppStructItem appStructItem) {
        appStructItem.subscribe_count++;
        this.appStructItem = appStructItem;
        return appStructItem;
    }

    @Override
    public void onSubscribeError(int errorCode) {
        // The error code is appended directly after the title text in the dialog message.
        subscribeUtil.showDialog("", context.getString(R.string.subscribe_error_code_title) + errorCode, context.getString(R.string.subscribe_ok));
    }

    @Override
    public void onUnSubscribe(int errorCode) {

    }

    @Override
    public void onSubscribeResultMsg(String msg) {
        subscribeUtil.showDialog("", msg, context.getString(R.string.subscribe_ok));
    }

    public void setSecondaryRank(boolean secondaryRank) {
        this.secondaryRank = secondaryRank;
    }
}

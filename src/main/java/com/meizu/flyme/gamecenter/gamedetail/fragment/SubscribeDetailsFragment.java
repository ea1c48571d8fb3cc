/*
 * Turns the normal game details screen into a pre-registration screen for games that are not
 * released yet. The install button subscribes instead of installing, and the size line shows the
 * subscriber count and sale time. The comment and news tabs are dropped. parseArguments creates
 * the SubscribeUtil and marks the app subscribed from SubscribeCache. SubscribeUtil then calls
 * back through the ISubscribeView methods, which update the counters, button, cache and
 * statistics. A bus listener swaps the screen back to normal details when a matching publish event
 * arrives.
 */
package com.meizu.flyme.gamecenter.gamedetail.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.meizu.cloud.app.event.SubscribeRefreshEvent;
import com.meizu.cloud.app.presenter.ISubscribeView;
import com.meizu.cloud.app.presenter.SubscribeUtil;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.utils.DialogUtil;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.widget.CommonListItemView;
import com.meizu.cloud.base.app.SubscribeCache;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.gamedetail.utils.GameCategory;
import com.meizu.flyme.gamecenter.net.bean.AppDetails;
import com.meizu.flyme.gamecenter.net.bean.Gifts;
import com.meizu.flyme.rx.Bus;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.functions.Consumer;

import java.util.List;

public class SubscribeDetailsFragment extends NormalDetailsFragment implements ISubscribeView {
    private SubscribeUtil subscribeUtil;

    public static SubscribeDetailsFragment newInstance(Bundle args) {
        SubscribeDetailsFragment fragment = new SubscribeDetailsFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Holds the time of the last subscribe request. At 0 the first click always counts as timed
     * out, because the current time is far past 2000 ms.
     */
    private long startTime = 0l;

    /**
     * True when more than 2000 ms have passed since setStartTime. For example, a second click 1500
     * ms after a subscribe request gives false.
     */
    private boolean isTimeOut() {
        return (System.currentTimeMillis() - startTime) > 2000;
    }

    private void setStartTime() {
        this.startTime = System.currentTimeMillis();
    }


    /**
     * Must run before onInstallClick and onDestroyView, because those use the subscribeUtil
     * created here.
     */
    @Override
    protected void parseArguments() {
        super.parseArguments();
        onRegisterRxBus();
        subscribeUtil = new SubscribeUtil(this, getContext());
        // Clicks on child item buttons go to the base install handling, not to subscribe.
        subscribeUtil.setOnChildClickListener(new CommonListItemView.OnInstallBtnClickListener() {
            @Override
            public void onInstallBtnClick(AppStructItem item) {
                SubscribeDetailsFragment.super.onInstallClick();
            }
        });
        List<Integer> subscribeIds = getSubscribeIds();
        // Marks the app subscribed from the locally cached id list, before any button text is
        // built.
        if (subscribeIds != null && subscribeIds.contains(appDetails.getId())) {
            appDetails.setSubscribe(true);
        }
    }

    private List<Integer> getSubscribeIds() {
        return SubscribeCache.getSubscribeIds();
    }


    @Override
    protected void initView(View view) {
        super.initView(view);
    }

    @Override
    protected void updateHeaderInfo() {
        super.updateHeaderInfo();
        updateSubscribeInfo();
    }

    /**
     * Subscribes only when the app is not subscribed yet and more than 2 s have passed since the
     * last request. Otherwise the click goes to the base install handling.
     */
    @Override
    protected void onInstallClick() {
        if (appDetails.isSubscribe() || !isTimeOut()) {
            super.onInstallClick();
        } else {
            setStartTime();
            // Copies fromApp into the details item so the subscribe request carries the same
            // source as the page.
            this.detailsItem.fromApp = this.fromApp;
            subscribeUtil.doSubscribeAction(getActivity(), detailsItem, 2);
        }
    }

    @Override
    public void onSubscribed(AppStructItem item, boolean isSuccess) {
        resetPosAndBlockIdParams(item);
        if(isSuccess) {
            Toast.makeText(activityContext, getString(R.string.subscribe_success_des2), Toast.LENGTH_LONG).show();
        }
        appDetails.setSubscribe_count(appDetails.getSubscribe_count() + 1);
        appDetails.setSubscribe(true);
        subscribeUpdateInstallBtnState();
        updateSubscribeInfo();
        SubscribeCache.addSubscribeId(appDetails.getId());
        subscribeRefreshCurrentItem();
        item.fromApp = fromApp;
        // Stats carry the page source info when it exists; the other overload is used otherwise.
        if (appDetails != null && appDetails.getUxipPageSourceInfo() != null) {
            subscribeUtil.updateStats(getContext(), item, "app_subscribed", "Page_detail", appDetails.getUxipPageSourceInfo());
        } else {
            subscribeUtil.updateStats(getContext(), item, "app_subscribed", "Page_detail");
        }
    }

    /**
     * Sets the block and position fields to zero on both the item and the page source info, so the
     * stats report these positions as 0.
     */
    private void resetPosAndBlockIdParams(AppStructItem item) {
        if (item != null) {
            item.block_id = 0;
            item.pos_ver = 0;
            item.pos_hor = 0;
        }
        if (appDetails != null && appDetails.getUxipPageSourceInfo() != null) {
            appDetails.getUxipPageSourceInfo().pos_hor = 0;
            appDetails.getUxipPageSourceInfo().pos_ver = 0;
        }
    }

    /**
     * Once subscribed, the button shows the subscribed text and its click listener is removed,
     * which blocks further clicks.
     */
    @Override
    protected void updateBtnText() {
        if (appDetails.isSubscribe()) {
            installBtn.setTextProgress(activityContext.getResources().getString(R.string.subscribe_success_title_2));
            installBtn.setOnClickListener(null);
        } else {
            installBtn.setTextProgress(activityContext.getResources().getString(R.string.subscribe_not_subscribe2));
        }
    }

    /**
     * Unlike updateBtnText, this also sets the accessibility description and, when subscribed,
     * sets btnStatus to 5.
     */
    private void subscribeUpdateInstallBtnState() {
        if (appDetails.isSubscribe()) {
            installBtn.setTextProgress(getString(R.string.subscribe_success_title_2));
            installBtn.setContentDescription(getString(R.string.subscribe_success_title_2));
            btnStatus = 5;
            installBtn.setOnClickListener(null);
        } else {
            installBtn.setTextProgress(getString(R.string.subscribe_not_subscribe2));
            installBtn.setContentDescription(getString(R.string.subscribe_not_subscribe2));
        }
    }


    /**
     * A sale time of 0 gives an empty suffix, so the line becomes the count followed by a single
     * space.
     */
    protected void updateSubscribeInfo() {
        // The count is formatted once, then passed through a second formatter together with the
        // raw count. That result replaces the first text.
        String subscribeCount = String.format(getResources().getString(R.string.subscribe_number), FormatUtil.formatAppDownloadCountsForSubscribe(getContext(), appDetails.getSubscribe_count()));
        subscribeCount = FormatUtil.formatLessThan1000ForSubscribe(getContext(), appDetails.getSubscribe_count(), subscribeCount);

        String subscribeSaleTime;

        if (appDetails.getSale_time() != 0l) {
            subscribeSaleTime = FormatUtil.formatSubscribeSaleTime(appDetails.getSale_time());
            subscribeSaleTime = subscribeSaleTime + getResources().getString(R.string.subscription_sale_time);
        } else {
            subscribeSaleTime = "";
        }

        sizeInstallTv.setText(String.format("%s %s", subscribeCount, subscribeSaleTime));
    }

    /**
     * Posts the new subscriber count to the bus so other screens can refresh this app's entry.
     */
    private void subscribeRefreshCurrentItem() {
        SubscribeRefreshEvent event = new SubscribeRefreshEvent();
        event.id = appDetails.getId();
        event.packageName = appDetails.getPackage_name();
        event.subscribedCount = appDetails.getSubscribe_count();
        Bus.get().post(event);
    }

    @Override
    public void onSubscribeError(int errorCode) {
        // Puts back the button click handler so the user can try again after an error.
        installBtn.setOnClickListener(btnClickListener);
        // The dialog text is the error title with the numeric code appended directly after it.
        showCodeEmptyDialog("", getString(R.string.subscribe_error_code_title) + errorCode, getString(R.string.subscribe_ok));
    }

    @Override
    public void onSubscribeResultMsg(String logMsg) {
        showCodeEmptyDialog("", logMsg, getString(R.string.subscribe_ok));
    }

    /**
     * The dialog's button handler is empty, so the button only closes the dialog.
     */
    private void showCodeEmptyDialog(String title, String msg, String buttonName) {
        DialogUtil.showMessageDialog(getContext(), title, msg, buttonName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }, null);
    }

    /**
     * 订阅没有评论tab，调用该方法进行覆盖
     */
    @Override
    protected void addCommentTab(AppDetails appDetails) {

    }

    /**
     * 订阅没有新闻&攻略tab，调用该方法进行覆盖
     */
    @Override
    protected void addNewsTab() {

    }

    /**
     * The bundle marks the category as SUBSCRIBE, and the tab is reported right after it is added.
     * The position is looked up by title, so it depends on the adapter storing fragments under
     * that title.
     */
    @Override
    protected void addDetailsTab(AppDetails appDetails, Gifts pGifts) {
        Bundle detailsBundle = new Bundle();
        detailsBundle.putString("app.id", appDetails.getId() + "");
        detailsBundle.putString("developer.id", appDetails.getDeveloper_id() + "");
        if (!TextUtils.isEmpty(fromApp)) {
            detailsBundle.putString("from_app", fromApp);
        }
        detailsBundle.putSerializable("details.category", GameCategory.SUBSCRIBE);
        detailsBundle.putString("account.token", accountToken);
        detailsBundle.putParcelable("app.details", appDetails);
        detailsBundle.putParcelable("app.details.gift", pGifts);
        detailsBundle.putString("source_page", mSourcePage);
        detailsBundle.putParcelable("app.struct.details.item", detailsItem);
        detailsBundle.putString("app.details.guide_app_id", this.guideAppId);
        String title = activityContext.getResources().getString(R.string.app_info_details_title);
        tabContainer.addTab(tabContainer.newTab().setText(title).setAloneTabListener(aloneTabListener));
        vpAdapter.addFragment(DetailsFragment.newInstance(detailsBundle), getResources().getString(R.string.app_info_details_title));
        int pos = vpAdapter.getFragmentPos(title);
        reportTabClick(pos);
    }

    @Override
    public void onUnSubscribe(int errorCode) {

    }

    /**
     * The subscription ends at DESTROY. A published event for this app's id sets version_status to
     * 0 and refreshes the views. Stream errors are ignored.
     */
    private void onRegisterRxBus() {
        Bus.get().onMainThread(SubscribeRefreshEvent.class)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<SubscribeRefreshEvent>() {
                    @Override
                    public void accept(SubscribeRefreshEvent event) {
                        if (event.isPublished && appDetails.getId() == event.id) {
                            appDetails.setVersion_status(0);
                            refreshViews();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });
    }

    /**
     * Cancels any pending subscribe request so no callback arrives after the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        subscribeUtil.cancelRequest();
    }
}

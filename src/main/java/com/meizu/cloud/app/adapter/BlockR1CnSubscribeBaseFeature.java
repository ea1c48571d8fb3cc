/*
 * Binds one subscribable app row of a one-row block and reacts to subscription results. On each
 * update() it resets the reused row views, registers the install button and root layout with a
 * SubscribeUtil, fills in the icon and name, wires the click listeners and reports an exposure for
 * the item. SubscribeUtil calls back through the ISubscribeView methods here, which redraw the
 * count text and the button state. After a subscription, matching items in the adapter list get
 * their count raised and a SubscribeRefreshEvent is posted on the Bus. Subclasses extend update,
 * updateButton and onSubscribed to add background or button coloring.
 */
package com.meizu.cloud.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.request.RequestListener;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.event.SubscribeRefreshEvent;
import com.meizu.cloud.app.presenter.ISubscribeView;
import com.meizu.cloud.app.presenter.SubscribeUtil;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.flyme.rx.Bus;
import com.ruiwei.rv.gamecenter.R;

import timber.log.Timber;

public class BlockR1CnSubscribeBaseFeature implements GameBlockRow1ColnAdapter.Row1ColnFeature, ISubscribeView {
    /**
     * One SubscribeUtil per feature, created with this object as its callback view; it holds the
     * row's registered layouts and listeners.
     */
    protected SubscribeUtil subscribeUtil;
    protected Context context;
    protected GameBlockRow1ColnAdapter.AppItemVH itemHolder;
    protected String fromApp;
    protected RequestListener<Drawable> imageListener;

    /**
     * context is used for resources, strings and the fragment lookup; activityContext only goes to
     * SubscribeUtil, and a null one is logged but still passed on.
     */
    public BlockR1CnSubscribeBaseFeature(Context context, Context activityContext, GameBlockRow1ColnAdapter.AppItemVH itemHolder, String fromApp) {
        if (activityContext == null) {
            Timber.e("activityContext is null");
        }
        this.context = context;
        this.itemHolder = itemHolder;
        subscribeUtil = new SubscribeUtil(this, activityContext);
        this.fromApp = fromApp;
    }

    @Override
    public void update(AbsBlockItem item) {
        // If the adapter has no item at the holder's current position, the row is left untouched.
        int position = itemHolder.getAdapterPosition();
        AppStructItem appStructItem = itemHolder.adapter.getItem(position);
        if (appStructItem == null) {
            return;
        }
        // Holders are recycled, so resetView must run before binding: it undoes a custom button
        // config, the score tag, and the shadow and ripple changes a subclass may have made for an
        // earlier item.
        resetView();
        // Layouts are registered under the item id before the listeners below are attached to
        // them.
        subscribeUtil.addSubscriptionLayouts(appStructItem.id, itemHolder.installBtn, itemHolder.rootLayout);

        updateItemView(itemHolder.itemView.getContext(), itemHolder.rootLayout, itemHolder.iconIv, itemHolder.nameTv, itemHolder.appSizeTv, itemHolder.installBtn, appStructItem, itemHolder.viewController, appStructItem.pos_ver, appStructItem.pos_hor);
        initExposureManager(appStructItem);
        uploadExposureEvent(appStructItem, position);
    }

    private void resetView() {
        itemHolder.installBtn.setCustomConfig(null);
        itemHolder.scoreTagView.setVisibility(View.GONE);
        itemHolder.shadowView.setVisibility(View.GONE);
        itemHolder.rippleIv.setVisibility(View.VISIBLE);
    }

    private void updateItemView(Context context, final ConstraintLayout rootLayout, ImageView logo, TextView name, TextView description, CirProButton button, AppStructItem appStructItem, ViewController controller, int pos_ver, int pos_hor) {
        rootLayout.setVisibility(View.VISIBLE);
        // Icons get 8-radius rounded corners; imageListener is passed to the loader only when it
        // has been set.
        if (imageListener == null) {
            ImageUtil.load(appStructItem.icon, logo, ImageUtil.RADIUS_CORNER_8);
        } else {
            ImageUtil.load(appStructItem.icon, logo, ImageUtil.RADIUS_CORNER_8, imageListener);
        }
        name.setText(appStructItem.name);

        // An empty fromApp leaves the item's own fromApp value in place.
        if (!TextUtils.isEmpty(fromApp)) {
            appStructItem.fromApp = fromApp;
        }
        button.setTag(appStructItem.package_name);
        subscribeUtil.setOnChildClickListener(itemHolder.getOnChildClickListener());
        // The root layout listener receives pos_ver and a fixed 0 as its positions.
        subscribeUtil.setRootLayoutListener(appStructItem, pos_ver, 0);
        subscribeUtil.setInstallBtnListener(appStructItem, pos_ver);

    }

    /**
     * The exposure manager is created lazily and kept on the holder, so later binds of the same
     * holder reuse it. It is created only when a fragment is found in main_container for the page
     * type derived from cur_page; otherwise it stays null and the next bind tries again.
     */
    private void initExposureManager(final AppStructItem appStructItem) {
        if (itemHolder.exposureManager == null) {
            Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(context, R.id.main_container, FragmentUtil.convertPageTypeViaPageName(appStructItem.cur_page));
            if (fragment != null) {
                itemHolder.exposureManager = Exposure.with(fragment);
            }
        }
    }

    private void uploadExposureEvent(@NonNull final AppStructItem appStructItem, final int position) {
        // With a manager, the upload waits for the manager's block-exposure callback; without one
        // it is sent at once.
        if (itemHolder.exposureManager != null) {
            itemHolder.exposureManager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
                @Override
                public void exposure() {
                    realUploadExposureEvent(appStructItem, position);
                }
            });
        } else {
            realUploadExposureEvent(appStructItem, position);
        }
    }

    private void realUploadExposureEvent(AppStructItem appStructItem, int position) {
        // is_uxip_exposured is stored on the item, so the exposure event is sent at most once per
        // item object even across rebinds or repeated callbacks.
        if (!appStructItem.is_uxip_exposured) {
            StatisticsManager.instance().onEventOnlyForUXIP("exposure", appStructItem.cur_page, StatisticsUtil.buildExposureDataMap(appStructItem));
            appStructItem.is_uxip_exposured = true;
        }
    }

    @Override
    public void updateButton(AppStructItem appStructItem, boolean isPublished) {
        // The count text is built in two steps: the formatted count fills the subscribe_number
        // string, then formatLessThan1000ForSubscribe receives the raw count and that text and
        // returns what is shown.
        String subscribeText = String.format(context.getResources().getString(R.string.subscribe_number), FormatUtil.formatAppDownloadCountsForSubscribe(context, appStructItem.subscribe_count));
        subscribeText = FormatUtil.formatLessThan1000ForSubscribe(context, appStructItem.subscribe_count, subscribeText);
        itemHolder.appSizeTv.setText(subscribeText);
        // The state uses the item's own isPublished field.
        subscribeUtil.updateSubscribeState(appStructItem.id, appStructItem.isPublished);
        subscribeUtil.updateSubscribeButton(itemHolder.viewController, appStructItem, null);
    }

    @Override
    public void onSubscribed(AppStructItem appStructItem, boolean isSubscribed) {
        // Source-page statistics are attached only when the item carries a non-empty source_page.
        if (!TextUtils.isEmpty(appStructItem.source_page)) {
            subscribeUtil.handleCommonSubscribedEvent(appStructItem, appStructItem.cur_page, isSubscribed, StatisticsUtil.transformUxipPageSourceInfo(appStructItem));
        } else {
            subscribeUtil.handleCommonSubscribedEvent(appStructItem, appStructItem.cur_page, isSubscribed);
        }
        subscribeUtil.updateSubscribeButton(itemHolder.viewController, appStructItem, null);
        refreshSubscribeCount(appStructItem.id);
    }

    /**
     * Scans the whole adapter list; each item whose id matches has its count raised by one, the
     * text on this holder redrawn and an event posted. For example, a count of 999 becomes 1000
     * and is formatted from 1000. A null list returns without change.
     */
    protected void refreshSubscribeCount(int id) {

        if (itemHolder.adapter.getItems() == null) {
            return;
        }
        for (AppStructItem item : itemHolder.adapter.getItems()) {
            if (id == item.id) {
                int subCount = item.subscribe_count + 1;
                item.subscribe_count = subCount;
                String subscribeText = String.format(context.getResources().getString(R.string.subscribe_number), FormatUtil.formatAppDownloadCountsForSubscribe(context, subCount));
                subscribeText = FormatUtil.formatLessThan1000ForSubscribe(context, subCount, subscribeText);
                itemHolder.appSizeTv.setText(subscribeText);
                item.subscribe_count = subCount;
                refreshCurrentItem(item);
            }
        }
    }

    private void refreshCurrentItem(AppStructItem item) {
        // The event carries id, package name and the new count on the global Bus, so other views
        // showing the same app can update.
        SubscribeRefreshEvent event = new SubscribeRefreshEvent();
        event.id = item.id;
        event.packageName = item.package_name;
        event.subscribedCount = item.subscribe_count;
        Bus.get().post(event);
    }

    @Override
    public void onSubscribeError(int code) {
        // The dialog has an empty title; its message is the error-code title string followed by
        // the numeric code.
        subscribeUtil.showDialog("", context.getString(R.string.subscribe_error_code_title) + code, context.getString(R.string.subscribe_ok));

    }

    @Override
    public void onSubscribeResultMsg(String msg) {
        subscribeUtil.showDialog("", msg, context.getString(R.string.subscribe_ok));
    }

    @Override
    public void onUnSubscribe(int appId) {

    }
}

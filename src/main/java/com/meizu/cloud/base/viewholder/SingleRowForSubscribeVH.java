/*
 * Shows one app row with subscription support: icon, title, subscriber count with an optional sale
 * time, a description and an install/subscribe button. update(AbsBlockItem) stores the
 * SingleRowAppItem and runs the private update, which sets the button through the ViewController,
 * calls bindView and wires subscribeUtil listeners and state. While the item is flagged isAnim,
 * update skips binding and leaves it to startAnim, which rebinds and clears the flag once the
 * first animation ends. Exposure reporting is routed through a lazily found fragment's exposure
 * manager, or uploads at once when no fragment is found.
 */
package com.meizu.cloud.base.viewholder;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.SingleRowAppItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.event.SubscribeRefreshEvent;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.app.widget.TagView;
import com.meizu.cloud.base.viewholder.callback.AppBlockCallback;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.meizu.flyme.rx.Bus;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.RecyclerView;

/**
 * Single-row app item with a subscribe button.
 */
public class SingleRowForSubscribeVH extends BaseSubcribeVH implements
        AppBlockCallback {

    /**
     * Holds the last item bound or animated, and is read by the button-state and subscribe-count
     * callbacks. It stays null until the first successful update or startAnim.
     */
    private SingleRowAppItem singleRowAppItem;

    private ConstraintLayout rootLayout;
    public ImageView iconImageView;
    public TextView txtTitle;
    public TagView tagView;
    public TextView subscribeNumberTxt;
    public TextView categoryTxt;
    private CirProButton btnInstall;

    /**
     * Resolved lazily on the first bind and kept after that. It stays null, and is retried on
     * later binds, while no matching fragment is found.
     */
    private IExposureManager manager;

    /**
     * When non-empty, this value overwrites the item's fromApp on every bind.
     */
    private String fromApp;

    public SingleRowForSubscribeVH(View view, Context context, ViewController vc, String fromApp) {
        super(view, context, vc);
        rootLayout = (ConstraintLayout) view.findViewById(R.id.root);
        iconImageView = (ImageView) view.findViewById(androidx.media.R.id.icon);
        txtTitle = (TextView) view.findViewById(R.id.txt_title);
        tagView = (TagView) view.findViewById(R.id.tagView);
        subscribeNumberTxt = (TextView) view.findViewById(R.id.txt2);
        categoryTxt = (TextView) view.findViewById(R.id.txt_desc);
        btnInstall = (CirProButton) view.findViewById(R.id.install_btn_layout);
        this.fromApp = fromApp;
    }

    @Override
    public void update(AbsBlockItem data) {
        setAbsBlockItem(data);
        SingleRowAppItem appItem = (SingleRowAppItem) data;
        // An animating item is not bound here, because startAnim binds it after the exit
        // animation. A null item also returns before super.update runs.
        if (appItem == null || appItem.isAnim) {
            return;
        }
        singleRowAppItem = appItem;
        update(context, appItem, viewController);
        super.update(data);
    }

    @Override
    public void updateBtnSate(String packageName) {
        if (singleRowAppItem == null) {
            return;
        }
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        if (!singleRowAppItem.app.name.equals(packageName)) {
            return;
        }
        if (viewController == null) {
            return;
        }
        viewController.changeViewDisplay(singleRowAppItem.app, null, false, btnInstall);
    }

    //bind the app's data to the row's views
    public void bindView(Context context, AppUpdateStructItem appItem) {
        // Exposure is handled before the views are filled, using the adapter position at bind
        // time.
        initExposureManager(appItem);
        uploadItemExposureEvent(appItem, getAdapterPosition());

        if (iconImageView != null) {
            ImageUtil.load(appItem.icon, iconImageView, ImageUtil.RADIUS_CORNER_8);
        }
        txtTitle.setText(appItem.name);
        subscribeNumberTxt.setVisibility(View.VISIBLE);
        // The subscribe_number template is filled with the formatted count.
        // formatLessThan1000ForSubscribe then receives both the raw count and that text and
        // returns the string that is shown.
        String number = String.format(context.getResources().getString(R.string.subscribe_number),
                FormatUtil.formatAppDownloadCountsForSubscribe(context,
                        appItem.subscribe_count));
        number = FormatUtil.formatLessThan1000ForSubscribe(context, appItem.subscribe_count, number);
        String subscribeSaleStr = "";
        // A sale_time of 0 means no sale time, so the suffix stays empty and the text ends with
        // the two separator spaces. For example, "N subscribed" is shown as "N subscribed  ".
        if (appItem.sale_time != 0) {
            subscribeSaleStr = FormatUtil.formatSubscribeSaleTime(appItem.sale_time)
                   + context.getResources().getString(R.string.subscription_sale_time);
        }
        subscribeNumberTxt.setText(String.format("%s  %s", number, subscribeSaleStr));
        // The recommendation text wins when present; otherwise the category name is shown.
        if (!TextUtils.isEmpty(appItem.recommend_desc)) {
            categoryTxt.setText(appItem.recommend_desc);
        } else {
            categoryTxt.setText(appItem.category_name);
        }
    }

    private void updateLayoutMargins(Context context, SingleRowAppItem mSingleRowAppItem) {
        // The cast below needs the root's layout params to be RecyclerView.LayoutParams, or a
        // ClassCastException is thrown.
        if (mSingleRowAppItem == null || context == null || rootLayout == null) {
            return;
        }
        // The margin is reset to 0 explicitly, because a recycled row could still carry the extra
        // top margin from an earlier item.
        if (mSingleRowAppItem.needExtraMarginTop) {
            ((RecyclerView.LayoutParams) rootLayout.getLayoutParams()).topMargin =
                    (int) context.getResources().getDimension(R.dimen.block_layout_margin_top);
        } else {
            ((RecyclerView.LayoutParams) rootLayout.getLayoutParams()).topMargin = 0;
        }
    }

    @Override
    protected void updateSubscribeState2(int state) {
        AppUpdateStructItem item = singleRowAppItem.app;
        item.subscribe_count++;
        String subscribedCount = String.format(context.getResources().
                        getString(R.string.subscribe_number),
                FormatUtil.formatAppDownloadCountsForSubscribe(context,
                        item.subscribe_count));
        subscribedCount = FormatUtil.formatLessThan1000ForSubscribe(context, item.subscribe_count,
                subscribedCount);
        subscribeNumberTxt.setText(subscribedCount);
        singleRowAppItem.app.subscribe_count = item.subscribe_count;
    }

    private void refreshCurrentItem() {
        // Posts the bound app's id, package name and current subscriber count on the event bus, so
        // other listeners can sync this item.
        SubscribeRefreshEvent message = new SubscribeRefreshEvent();
        message.id = singleRowAppItem.app.id;
        message.packageName = singleRowAppItem.app.package_name;
        message.subscribedCount = singleRowAppItem.app.subscribe_count;
        Bus.get().post(message);
    }

    @Override
    public void startAnim(AbsBlockItem item) {
        final SingleRowAppItem singleItem = (SingleRowAppItem) item;
        if (singleItem == null) {
            return;
        }
        singleRowAppItem = singleItem;
        // The delay argument grows with the item's place in the animation, for example animIndex 3
        // gives 150.
        AnimatorSet animatorSet = animatorUtil.translation4ChangeBefore(itemView, singleItem.animIndex * 50);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The rebind is posted to the root view rather than run inside the callback, so it
                // runs on a later UI loop pass. The flag is cleared before the return animation
                // starts, so a later update binds normally.
                rootLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        update(context, singleItem, viewController);
                        item.isAnim = false;
                        animatorUtil.translation4ChangeAfter(itemView).start();
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }

    private void update(Context context, SingleRowAppItem singleRowAppItem,
                        ViewController mViewController) {
        // Records the current adapter position on the app as its click position before any
        // listener reads it.
        singleRowAppItem.app.click_pos = getAdapterPosition();
        AppUpdateStructItem item = singleRowAppItem.app;
        if (!TextUtils.isEmpty(fromApp)) {
            item.fromApp = fromApp;
        }
        // The button is refreshed and tagged with the package name before subscribeUtil attaches
        // its listeners to it.
        mViewController.changeViewDisplay(singleRowAppItem.app, null, true, btnInstall);
        btnInstall.setTag(item.package_name);

        bindView(context, item);
        subscribeUtil.setOnChildClickListener(onChildClickListener);
        subscribeUtil.addSubscriptionLayouts(singleRowAppItem.getId(), btnInstall, rootLayout);
        subscribeUtil.setRootLayoutListener(item, getAdapterPosition(), 0);
        subscribeUtil.setInstallBtnListener(item, getAdapterPosition());
        subscribeUtil.updateSubscribeState(singleRowAppItem.getId(),
                item.isPublished);
        subscribeUtil.updateSubscribeButton(mViewController, item, null);
        // Reads back whether subscribeUtil already counts this app id as subscribed and stores
        // that on the item.
        singleRowAppItem.app.isSubscribed = subscribeUtil.isAlreadySubscribed(singleRowAppItem.app.id);
    }

    private void initExposureManager(AppUpdateStructItem mSingleRowStructItem) {
        // The page is looked up by the item's cur_page. Once a fragment is found, the manager is
        // never replaced, even if later items name another page.
        if (manager == null) {
            Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(context,
                    R.id.main_container, FragmentUtil.convertPageTypeViaPageName(mSingleRowStructItem.cur_page));
            if (fragment != null) {
                manager = Exposure.with(fragment);
            }
        }
    }

    private void uploadItemExposureEvent(@NonNull final AppUpdateStructItem item, final int position) {

        if (manager != null) {
            // With a manager, the upload runs when it fires the exposure callback. Without one,
            // the upload happens immediately.
            manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
                @Override
                public void exposure() {
                    realUploadExposureEvent(item, position);
                }
            });
        } else {
            realUploadExposureEvent(item, position);
        }
    }

    private void realUploadExposureEvent(AppUpdateStructItem item, int position) {
        // Items already flagged is_uxip_exposured are never uploaded again.
        if (!item.is_uxip_exposured) {
            UxipUploader.uploadExposureEvent(item, item.cur_page, position);
        }
    }
}

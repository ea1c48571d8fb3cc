/*
 * Binds an AdAppBigItem to a video card with a subscribe button. Every bind refreshes the top
 * margin and the subscription text and button through the inherited subscribeUtil. The exposure,
 * images, tag and click wiring are redone only when the struct item's id differs from the one
 * already held in item. After that the video player is handed to the inherited video setup and
 * super.update runs. When subscribing bumps the count, updateSubscribeState2 updates the text
 * locally and posts a SubscribeRefreshEvent on Bus so other views showing the same item can match
 * it.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.block.requestitem.AppAdBigStructItem;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.AdAppBigItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.event.SubscribeRefreshEvent;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.base.app.ActivityTasksUtil;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.meizu.flyme.rx.Bus;
import com.meizu.flyme.widget.videoplayer.view.VideoControlView;
import com.meizu.flyme.widget.videoplayer.view.VideoPlayerView;
import com.meizu.util.WindowUtil;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.MzRecyclerView;

import timber.log.Timber;

public class AdAppVideoForSubscribeVH extends BaseSubcribeVH {
    private RelativeLayout root;
    private ImageView iconImageView;
    private FrameLayout danmuRoot;
    private VideoPlayerView playerView;
    private TextView appNameTv;
    private TextView appRecomTv;
    private CirProButton installBtn;
    private FrameLayout videoRoot;
    /**
     * Last bound item; read by the same-id check, updateBtnSate, updateSubscribeState2,
     * refreshCurrentItem and the click listener.
     */
    private AdAppBigItem item;
    private TextView appSizeTv;
    private TextView installCountTv;
    private Context context;
    private ViewController viewController;
    private TextView tagView;
    /**
     * Lazily set once; while null, exposure uploads run immediately.
     */
    private IExposureManager manager;

    public AdAppVideoForSubscribeVH(View parent, Context context, ViewController viewController,
            MzRecyclerView recyclerView) {
        super(parent, context, viewController);
        this.context = context;
        this.viewController = viewController;

        root = (RelativeLayout) parent.findViewById(R.id.root);
        iconImageView = (ImageView) parent.findViewById(R.id.block_ad_app_big_icon);
        danmuRoot = (FrameLayout) parent.findViewById(R.id.danmu_fl);
        installCountTv = (TextView) parent.findViewById(R.id.txt_install);
        appSizeTv = (TextView) parent.findViewById(R.id.txt_size);
        appNameTv = (TextView) parent.findViewById(R.id.ad_app_name);
        appRecomTv = (TextView) parent.findViewById(R.id.ad_app_recom);
        installBtn = (CirProButton) parent.findViewById(R.id.btnInstall);
        tagView = (TextView) parent.findViewById(R.id.image_tag);
        playerView = (VideoPlayerView) parent.findViewById(R.id.video_root);
    }

    @Override
    public void update(AbsBlockItem item) {
        final AdAppBigItem adItem = (AdAppBigItem) item;
        if (adItem == null) {
            return;
        }

        // Runs before any early return, so a reused holder always gets the correct top margin even
        // when the same item is rebound.
        updateMargin(adItem);

        final AppAdBigStructItem structItem = adItem.mAppAdBigStructItem;
        if (structItem != null) {
            // Subscription text and button are refreshed before the id check, so they stay current
            // even when the rest of the bind is skipped.
            updateSubscribeState(structItem);

            // Rebinding the same id (for example 42 over 42) returns here after only the margin
            // and subscription refresh. This also skips attachVideoIfExist and super.update,
            // leaving the player as it was.
            if (this.item != null && this.item.mAppAdBigStructItem != null && this
                    .item.mAppAdBigStructItem.id == structItem
                    .id) {

                return;
            }

            this.item = adItem;
            // 添加曝光监听

            initExposureManager(structItem);

            uploadItemExposureEvent(structItem, getAdapterPosition());

            // Only blocks of type "best_video" get the fixed container height.
            if (TextUtils.equals(structItem.block_type, "best_video")) {
                changeParamAndLoadBackImage(structItem);
            }

            // The second argument is true only when a video clip URL exists.
            playerView.setBgImg(structItem.back_image, !TextUtils.isEmpty(structItem.video_clip));
            playerView.useDefaultClickListener();

            // The default player listener is installed first; without a clip it is replaced by the
            // shared clickListener, so tapping the image opens the app instead.
            if (TextUtils.isEmpty(structItem.video_clip)) {
                playerView.setOnClickListener(clickListener);
            }

            ImageUtil.load(structItem.icon, iconImageView, ImageUtil.RADIUS_CORNER_8);

            // The tag shows only when both its text and colour are present. If parseColor throws
            // on the colour string, theme_color is kept; a string such as "#FF0000" parses
            // normally.
            if (!TextUtils.isEmpty(structItem.tag) && !TextUtils.isEmpty(structItem.tag_color)) {
                tagView.setText(structItem.tag);
                int color = context.getResources().getColor(R.color.theme_color);
                try {
                    color = Color.parseColor(structItem.tag_color);
                } catch (Exception e) {
                    Timber.w(e);
                }
                tagView.setBackgroundColor(color);
                tagView.setVisibility(View.VISIBLE);
            } else {
                tagView.setVisibility(View.GONE);
            }

            appNameTv.setText(structItem.name);
            // appRecomTv carries the subscribe count and sale-time text, so it is shown while
            // install count and size are hidden.
            appRecomTv.setVisibility(View.VISIBLE);
            installCountTv.setVisibility(View.GONE);
            appSizeTv.setVisibility(View.GONE);

            root.setOnClickListener(clickListener);
        }
        attachVideoIfExist(adItem);
        // Here item is the method parameter, which shadows the field of the same name.
        super.update(item);
    }

    /**
     * The text is "count  time" joined by two spaces; when sale_time is 0 the time part is empty
     * and only the count and trailing spaces remain. The subscribeUtil calls then attach the
     * layouts, state, button look and listeners for this id, and the resulting subscribed flag is
     * written back onto the struct item.
     */
    private void updateSubscribeState(AppAdBigStructItem item) {
        installBtn.setTag(item.package_name);

        // The count is first formatted into the subscribe_number string.
        // formatLessThan1000ForSubscribe then receives the raw count plus that text and returns
        // what is shown.
        String subscribeCount = String.format(context.getResources().getString(R.string
                        .subscribe_number),
                FormatUtil.formatAppDownloadCountsForSubscribe(context,
                        item.subscribe_count));
        subscribeCount = FormatUtil.formatLessThan1000ForSubscribe(context, item
                .subscribe_count, subscribeCount);
        String subscribeTime = "";
        if (item.sale_time != 0) {
            subscribeTime = FormatUtil.formatSubscribeSaleTime(item.sale_time) + context
                    .getResources().getString(R.string.subscription_sale_time);
        }
        appRecomTv.setText(String.format("%s  %s",
                subscribeCount, subscribeTime));

        subscribeUtil.setOnChildClickListener(onChildClickListener);
        subscribeUtil.addSubscriptionLayouts(item.id, installBtn, root);
        subscribeUtil.updateSubscribeState(item.id, item.isPublished);
        subscribeUtil.updateSubscribeButton(viewController, item, null);
        subscribeUtil.setInstallBtnListener(item, getAdapterPosition());
        subscribeUtil.setRootLayoutListener(item, getAdapterPosition(), 0);

        item.isSubscribed = subscribeUtil.isAlreadySubscribed(item.id);
    }

    /**
     * Changes the container height only when videoRoot and its layout params exist; otherwise it
     * does nothing.
     */
    private void changeParamAndLoadBackImage(AppAdBigStructItem item) {
        if (videoRoot != null && videoRoot.getLayoutParams() != null) {
            videoRoot.getLayoutParams().height = context.getResources().getDimensionPixelSize(R
                    .dimen.block_ad_video_stable_height);
        }
    }

    /**
     * Same lazy lookup as in the other holders: the fragment is chosen by page type from cur_page,
     * and a failed lookup is retried on the next bind.
     */
    private void initExposureManager(AppAdBigStructItem structItem) {
        if (manager == null) {
            Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(context, R.id
                    .main_container, FragmentUtil.convertPageTypeViaPageName(structItem.cur_page));
            if (fragment != null) {
                manager = Exposure.with(fragment);
            }
        }
    }

    /**
     * Defers the upload into the manager's block exposure callback when a manager exists,
     * otherwise uploads immediately with the bind-time position.
     */
    private void uploadItemExposureEvent(@NonNull final AppAdBigStructItem structItem,
            final int position) {
        if (manager != null) {
            manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
                @Override
                public void exposure() {
                    realUploadExposureEvent(structItem, position);
                }
            });
        } else {
            realUploadExposureEvent(structItem, position);
        }
    }

    /**
     * Skipped once the item is flagged as already exposed; the flag is not set here.
     */
    private void realUploadExposureEvent(AppAdBigStructItem structItem, int position) {
        if (!structItem.is_uxip_exposured) {
            UxipUploader.uploadUxipExposureEvent(structItem, structItem.cur_page, position);
        }
    }

    /**
     * Redraws the install button only when an item is bound and its name exactly equals the given
     * key.
     */
    @Override
    public void updateBtnSate(String item) {
        if (this.item != null && !TextUtils.isEmpty(item)) {
            if (viewController != null && this.item.mAppAdBigStructItem
                    .name.equals(item)) {
                viewController.changeViewDisplay(this.item.mAppAdBigStructItem, null, false,
                        installBtn);
            }
        }
    }

    /**
     * needExtraMarginTop selects the smaller top margin, otherwise the normal one. The layout
     * params must be MarginLayoutParams or the cast throws, and setLayoutParams is called so the
     * changed margin triggers a new layout.
     */
    private void updateMargin(AbsBlockItem item) {

        if (root == null) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
        if (item.needExtraMarginTop) {
            params.topMargin = WindowUtil.dimen2px(context, R.dimen
                    .block_app_ad_big_layout_margintop_small);
        } else {
            params.topMargin = WindowUtil.dimen2px(context, R.dimen.block_app_ad_big_layout_margintop);
        }
        root.setLayoutParams(params);
    }

    /**
     * Relies on update having set item with a non-null struct item. Adds one to the local count
     * and reformats it; for example 999 becomes 1000 and the formatter receives the new value.
     * Only the count is shown afterwards, without the sale time, and then the change is broadcast.
     */
    @Override
    protected void updateSubscribeState2(int postition) {

        item.mAppAdBigStructItem.subscribe_count += 1;
        String subscribeCount = String.format(context.getResources().getString(R.string
                        .subscribe_number),
                FormatUtil.formatAppDownloadCountsForSubscribe(context,
                        (long) item.mAppAdBigStructItem.subscribe_count));
        subscribeCount = FormatUtil.formatLessThan1000ForSubscribe(context, (long) item.mAppAdBigStructItem
                .subscribe_count, subscribeCount);
        appRecomTv.setText(subscribeCount);
        item.mAppAdBigStructItem.subscribe_count = item.mAppAdBigStructItem.subscribe_count;
        refreshCurrentItem();
    }

    /**
     * The event carries id, package name and the new count, so listeners on Bus can match the item
     * by either key.
     */
    private void refreshCurrentItem() {
        SubscribeRefreshEvent event = new SubscribeRefreshEvent();
        event.id = item.mAppAdBigStructItem.id;
        event.packageName = item.mAppAdBigStructItem.package_name;
        event.subscribedCount = item.mAppAdBigStructItem.subscribe_count;
        Bus.get().post(event);
    }

    /**
     * Nothing is attached without a struct item or a player view. Player, clip URL and title are
     * passed to the inherited video setup.
     */
    private void attachVideoIfExist(final AdAppBigItem structItem) {
        if (structItem == null || structItem.mAppAdBigStructItem == null) {
            return;
        }

        if (playerView == null) {
            return;
        }

        setPlayerView(playerView);
        setVideoUrl(structItem
                .mAppAdBigStructItem.video_clip);
        setVideoTitle(structItem
                .mAppAdBigStructItem.name);
        if (TextUtils.isEmpty(structItem.mAppAdBigStructItem
                .video_clip)) {
            // With no clip, any play listener left from an earlier bind is cleared.
            setPlayListener((VideoControlView.IPlayListener) null);
        } else {
            // Starting playback reports the VIDEO_BEST hub task when the context is a
            // BaseActivity. Going full screen logs a UXIP "click" with the video play map, and a
            // manual pause does nothing.
            setPlayListener(new VideoControlView.IPlayListener() {
                @Override
                public void play() {
                    if (context instanceof BaseActivity) {
                        ActivityTasksUtil.hubReport((BaseActivity) context, ActivityTasksUtil
                                .Constants.VIDEO_BEST);
                    }
                }

                @Override
                public void toFullVideoActivity() {
                    if (structItem != null && structItem.mAppAdBigStructItem != null) {
                        StatisticsManager.instance().onEventOnlyForUXIP("click", structItem
                                .mAppAdBigStructItem.cur_page, StatisticsUtil
                                .buildVideoPlayMap(structItem.mAppAdBigStructItem, structItem
                                        .mAppAdBigStructItem.cur_page));
                    }
                }

                @Override
                public void pauseManually() {

                }
            });
        }
    }

    /**
     * Shared by root and the player; clicks from any other view are ignored. Both position
     * arguments come from pos_hor, not the adapter position.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (item == null) {
                return;
            }

            if (((v == root) || (v == playerView))) {
                if (onChildClickListener != null) {
                    onChildClickListener.onClickApp(item.mAppAdBigStructItem, item
                            .mAppAdBigStructItem.pos_hor, item.mAppAdBigStructItem.pos_hor);
                }
            }
        }
    };
}

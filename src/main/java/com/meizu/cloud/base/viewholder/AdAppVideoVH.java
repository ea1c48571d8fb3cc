/*
 * Binds one large app ad card, which may carry a video, to a list row. update reads the bound
 * item's struct, reports its exposure, fills the icon, tag badge, name, score, size and
 * install-count views, and has the ViewController draw the install button. It then hands the clip
 * URL and a play listener to the BaseVideoVH base and sets the card's top margin. One shared click
 * listener sends card and player taps to onClickApp and install-button taps to onDownload, both
 * through the inherited onChildClickListener.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.app.widget.CircularProgressButton;
import com.meizu.cloud.app.widget.ScoreTagView;
import com.meizu.cloud.base.app.ActivityTasksUtil;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.meizu.flyme.widget.videoplayer.view.VideoControlView;
import com.meizu.flyme.widget.videoplayer.view.VideoPlayerView;
import com.meizu.util.WindowUtil;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.MzRecyclerView;

import timber.log.Timber;

public class AdAppVideoVH extends BaseVideoVH {

    /**
     * Created by initExposureManager from the hosting fragment. It stays null if no fragment is
     * found, and in that case exposure is uploaded straight away.
     */
    private IExposureManager manager;
    /**
     * Last valid item bound by update, read later by the click listener and updateBtnSate. It is
     * null until an item with a non-null struct has been bound.
     */
    private AdAppBigItem adAppBigItem;
    private Context context;
    /**
     * Card container that receives whole-card taps and whose top margin is set by updateMargin.
     */
    private RelativeLayout root;
    private FrameLayout videoRoot;
    private VideoPlayerView playerView;
    private FrameLayout danmuRoot;
    private ImageView iconImageView;
    private TextView tagView;
    private TextView appNameTv;
    private TextView appRecomTv;
    private ScoreTagView scoreTagView;
    private TextView appSizeTv;
    private TextView installCountTv;
    private CirProButton installBtn;
    private ViewController viewController;

    /**
     * Shared by root, installBtn and, when there is no clip, playerView. It tells them apart by
     * reference and then by type.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Drops taps that arrive before any item has been bound.
            if (adAppBigItem == null) {
                return;
            }
            // Card taps and player taps both open the app, and pos_hor is passed for both position
            // arguments.
            if (v == root || v == playerView) {
                if (onChildClickListener != null) {
                    onChildClickListener.onClickApp(
                            adAppBigItem.mAppAdBigStructItem,
                            adAppBigItem.mAppAdBigStructItem.pos_hor,
                            adAppBigItem.mAppAdBigStructItem.pos_hor);
                }
            } else if (v instanceof CircularProgressButton) {
                if (onChildClickListener != null) {
                    // Passes the holder's current adapter position and a fixed 0 as the last
                    // argument.
                    onChildClickListener.onDownload(
                            adAppBigItem.mAppAdBigStructItem,
                            installBtn,
                            getAdapterPosition(),
                            0);
                }
            }
        }
    };

    /**
     * Looks up each child view once. update uses them without null checks, so these ids must exist
     * in the inflated layout.
     */
    public AdAppVideoVH(View view, Context context, ViewController viewController, MzRecyclerView mRecyclerView) {
        super(view);
        this.context = context;
        this.viewController = viewController;
        root = view.findViewById(R.id.root);
        // The video_root id is bound as the VideoPlayerView.
        playerView = view.findViewById(R.id.video_root);
        danmuRoot = view.findViewById(R.id.danmu_fl);
        iconImageView = view.findViewById(R.id.block_ad_app_big_icon);
        appNameTv = view.findViewById(R.id.ad_app_name);
        appRecomTv = view.findViewById(R.id.ad_app_recom);
        scoreTagView = view.findViewById(R.id.scoreTagView);
        appSizeTv = view.findViewById(R.id.txt_install);
        installCountTv = view.findViewById(R.id.txt_size);
        installBtn = view.findViewById(R.id.btnInstall);
        tagView = view.findViewById(R.id.image_tag);
    }

    @Override
    public void update(AbsBlockItem absBlockItem) {
        // Casting a different AbsBlockItem subtype throws ClassCastException, while null passes
        // through to the check below.
        AdAppBigItem adAppBigItem = (AdAppBigItem) absBlockItem;
        if (adAppBigItem != null && adAppBigItem.mAppAdBigStructItem != null) {
            this.adAppBigItem = adAppBigItem;
            AppAdBigStructItem appStructItem = adAppBigItem.mAppAdBigStructItem;
            // The manager must be set up before the upload below, so the event can be deferred to
            // the fragment's exposure handling.
            initExposureManager(appStructItem);
            uploadExposureEvent(appStructItem, getAdapterPosition());
            // 精选视频
            if (TextUtils.equals(appStructItem.block_type, "best_video")) {
                // best_video cards get the fixed block_ad_video_stable_height for the player, and
                // other block types keep the layout's height.
                changeParamAndLoadBackImage(appStructItem);
            }
            // The second argument tells the player whether a clip URL is present.
            playerView.setBgImg(appStructItem.back_image, !TextUtils.isEmpty(appStructItem.video_clip));
            //播放按钮事件
            playerView.useDefaultClickListener();
            // 没视频就设置点击事件
            if (TextUtils.isEmpty(appStructItem.video_clip)) {
                // With no clip the player area opens the app like the rest of the card. With a
                // clip, only the listener from useDefaultClickListener is set.
                playerView.setOnClickListener(clickListener);
            }
            //图标
            ImageUtil.load(appStructItem.icon, iconImageView, ImageUtil.RADIUS_CORNER_8);
            //tag
            if (TextUtils.isEmpty(appStructItem.tag) || TextUtils.isEmpty(appStructItem.tag_color)) {
                // The badge shows only when both text and color are present.
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setText(appStructItem.tag);
                int defaultColor = context
                        .getResources()
                        .getColor(R.color.theme_color);
                // The theme color is the fallback. For example, "#FF5722" parses, but "abc" throws
                // IllegalArgumentException, which is logged, and the badge keeps the theme color.
                // The badge background must be a GradientDrawable or the cast below throws.
                try {
                    defaultColor = Color.parseColor(appStructItem.tag_color);
                } catch (Exception ex) {
                    Timber.w(ex);
                }
                ((GradientDrawable) tagView
                        .getBackground())
                        .setColor(defaultColor);
                tagView.setVisibility(View.VISIBLE);
            }
            //名称和包名
            appNameTv.setText(appStructItem.name);
            installBtn.setTag(appStructItem.package_name);
            //评分
            if (appStructItem.showScore) {
                scoreTagView.setVisibility(View.VISIBLE);
                // The score view paints avg_score with its background only when showScore is set.
                scoreTagView.setScoreWithBg(appStructItem.avg_score);
            } else {
                scoreTagView.setVisibility(View.GONE);
            }
            //推荐语
            appRecomTv.setVisibility(View.GONE);
            //安装按钮
            FormatUtil.setSize(context, appStructItem, appSizeTv);
            FormatUtil.setInstallCount(context, appStructItem, installCountTv);
            installBtn.setOnClickListener(clickListener);
            // Draws the install button's state for this app with the flag true, whereas
            // updateBtnSate passes false.
            viewController.changeViewDisplay(appStructItem, null, true, installBtn);
            //整个界面点击事件
            root.setOnClickListener(clickListener);
        }
        // Runs even when the item or its struct was null; attachVideoIfExist returns early in that
        // case.
        attachVideoIfExist(adAppBigItem);
        // Top margin depends on the item's needExtraMarginTop flag.
        updateMargin(adAppBigItem);
    }

    /**
     * needExtraMarginTop true selects the "_small" dimension and false selects the regular one.
     * Root's layout params must be MarginLayoutParams or the cast throws.
     */
    private void updateMargin(AbsBlockItem absBlockItem) {
        if (root == null) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
        if (absBlockItem.needExtraMarginTop) {
            lp.topMargin = WindowUtil.dimen2px(context, R.dimen.block_app_ad_big_layout_margintop_small);
        } else {
            lp.topMargin = WindowUtil.dimen2px(context, R.dimen.block_app_ad_big_layout_margintop);
        }
        root.setLayoutParams(lp);
    }

    /**
     * Changes only the player's height, in place on its existing layout params, without calling
     * setLayoutParams.
     */
    private void changeParamAndLoadBackImage(AppAdBigStructItem appStructItem) {
        //更换大小
        if (playerView != null && playerView.getLayoutParams() != null) {
            playerView.getLayoutParams().height = context
                    .getResources()
                    .getDimensionPixelSize(R.dimen.block_ad_video_stable_height);
        }
    }

    /**
     * Redraws the install button when packageName equals the bound struct's name field. Empty
     * input and a holder with nothing bound are skipped.
     */
    @Override
    public void updateBtnSate(String packageName) {
        if (adAppBigItem != null
                && !TextUtils.isEmpty(packageName)
                && viewController != null
                && adAppBigItem.mAppAdBigStructItem.name.equals(packageName)) {
            viewController.changeViewDisplay(adAppBigItem.mAppAdBigStructItem, null,false, installBtn);
        }
    }

    /**
     * Looks for the fragment in main_container for the page type derived from cur_page. A failed
     * lookup leaves manager null, so it is retried on the next update.
     */
    private void initExposureManager(AppAdBigStructItem appBigStructItem) {
        if (manager == null) {
            Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(context, R.id.main_container,
                    FragmentUtil.convertPageTypeViaPageName(appBigStructItem.cur_page));
            if (fragment != null) {
                manager = Exposure.with(fragment);
            }
        }
    }

    /**
     * With a manager, the upload is handed over as a callback that the manager runs when it
     * handles block exposure. Without one, it is uploaded directly.
     */
    private void uploadExposureEvent(@NonNull final AppAdBigStructItem item,
                                     final int position) {
        if (manager != null) {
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

    /**
     * Items already flagged is_uxip_exposured are not uploaded again. This method does not set the
     * flag itself.
     */
    private void realUploadExposureEvent(AppAdBigStructItem item, int position) {
        if (!item.is_uxip_exposured) {
            UxipUploader.uploadUxipExposureEvent(item, item.cur_page, position);
        }
    }

    /**
     * Sets the player, clip URL and title on every bind, so the base class always holds the
     * current item's video data.
     */
    private void attachVideoIfExist(AdAppBigItem adAppBigItem) {
        if (adAppBigItem == null || adAppBigItem.mAppAdBigStructItem == null || playerView == null) {
            return;
        }
        setPlayerView(playerView);
        setVideoUrl(adAppBigItem.mAppAdBigStructItem.video_clip);
        setVideoTitle(adAppBigItem.mAppAdBigStructItem.name);
        if (TextUtils.isEmpty(adAppBigItem.mAppAdBigStructItem.video_clip)) {
            // No clip means the play listener is cleared, dropping one left from an earlier bind.
            // The cast picks the IPlayListener overload.
            setPlayListener((VideoControlView.IPlayListener) null);
        } else {
            setPlayListener(new VideoControlView.IPlayListener() {
                @Override
                public void play() {
                    // The task report is made only when the context is a BaseActivity.
                    if (context instanceof BaseActivity) {
                        ActivityTasksUtil.hubReport((BaseActivity) context, ActivityTasksUtil.Constants.VIDEO_BEST);
                    }
                }

                @Override
                public void pauseManually() {

                }

                @Override
                public void toFullVideoActivity() {
                    if (adAppBigItem != null && adAppBigItem.mAppAdBigStructItem != null) {
                        StatisticsManager.instance().onEventOnlyForUXIP(
                                "click", adAppBigItem.mAppAdBigStructItem
                                        .cur_page, StatisticsUtil.buildVideoPlayMap(adAppBigItem.mAppAdBigStructItem, adAppBigItem.mAppAdBigStructItem.cur_page));
                    }
                }
            });
        }
    }
}

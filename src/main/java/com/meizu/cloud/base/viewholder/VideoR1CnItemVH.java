/*
 * Shows one advertised app as a video card: a player with a background image and an optional clip,
 * the app name, a recommendation line and an install button. update() fills the views from the
 * item's AppAdBigStructItem, remembers the item for later clicks, and passes the clip, title and
 * play callbacks to BaseVideoVH through attachVideoIfExist(). One shared click listener routes
 * taps on the card, or on a clip-less player, to onClickApp and install taps to onDownload.
 * updateBtnSate() redraws the install button when a matching name arrives.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meizu.cloud.app.block.requestitem.AppAdBigStructItem;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.AdAppBigItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.app.widget.CircularProgressButton;
import com.meizu.cloud.base.app.ActivityTasksUtil;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.flyme.gamecenter.util.touch.TouchDelegateComposite;
import com.meizu.flyme.gamecenter.util.touch.TouchOffset;
import com.meizu.flyme.gamecenter.util.touch.TouchType;
import com.meizu.flyme.widget.videoplayer.view.VideoControlView;
import com.meizu.flyme.widget.videoplayer.view.VideoPlayerView;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.MzRecyclerView;

public class VideoR1CnItemVH extends BaseVideoVH {
    /**
     * Supplied by the owner and used to draw and refresh the install button state.
     */
    private ViewController viewController;
    private RelativeLayout root;
    /**
     * The last bound item with a non-null struct item; the click listener and updateBtnSate read
     * it, and it stays null until such a bind.
     */
    private AdAppBigItem adAppBigItem;
    private CirProButton installBtn;
    private TextView appNameTv;
    private TextView recommendTv;
    private Context context;
    private VideoPlayerView playerView;

    public VideoR1CnItemVH(View itemView, Context context, ViewController viewController, final MzRecyclerView rv) {
        super(itemView);
        this.context = context;
        this.viewController = viewController;
        root = itemView.findViewById(R.id.root);
        playerView = itemView.findViewById(R.id.video_root);
        appNameTv = itemView.findViewById(R.id.ad_app_name);
        // Text sizes are fixed here in sp, overriding the layout.
        appNameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        installBtn = itemView.findViewById(R.id.btnInstall);
        recommendTv = itemView.findViewById(R.id.recommend_desc);
        recommendTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        // Widens the install button's touch target vertically by the 15 dp offset, so taps
        // slightly above or below it still count.
        TouchDelegateComposite touchDelegate = new TouchDelegateComposite.Builder()
                .expand(installBtn, TouchType.TOP_BOTTOM, TouchOffset.OFFSET_15_DP)
                .build();
        touchDelegate.setToTarget();
    }

    @Override
    public void update(AbsBlockItem item) {
        AdAppBigItem bigItem = (AdAppBigItem) item;
        if (bigItem != null && bigItem.mAppAdBigStructItem != null) {
            adAppBigItem = bigItem;
            final AppAdBigStructItem structItem = bigItem.mAppAdBigStructItem;
            // Exposure is reported only while the item is not yet flagged as exposed, with its
            // page and this holder's adapter position.
            if (!structItem.is_uxip_exposured) {
                UxipUploader.uploadUxipExposureEvent(structItem, structItem.cur_page, getAdapterPosition());
            }
            // The second argument tells the player whether video_clip is non-empty, that is,
            // whether there is a clip to play.
            playerView.setBgImg(structItem.back_image, !TextUtils.isEmpty(structItem.video_clip));
            playerView.useDefaultClickListener();
            // Without a clip the player has nothing to play, so a tap on it goes to the shared
            // listener and opens the app like a tap on the card.
            if (TextUtils.isEmpty(structItem.video_clip)) {
                playerView.setOnClickListener(clickListener);
            }
            appNameTv.setText(structItem.name);
            // The package name is stored as the button's tag.
            installBtn.setTag(structItem.package_name);
            installBtn.setOnClickListener(clickListener);
            viewController.changeViewDisplay(structItem, null, true, installBtn);
            root.setOnClickListener(clickListener);
            // Clearing to an empty string keeps a recycled holder from showing the previous item's
            // recommendation.
            if (!TextUtils.isEmpty(structItem.recommend_desc)) {
                recommendTv.setText(structItem.recommend_desc);
            }else {
                recommendTv.setText("");
            }
        }
        // Runs even when the item is null; attachVideoIfExist() returns early in that case.
        attachVideoIfExist(bigItem);
    }

    /**
     * Dispatches by the clicked view: root and playerView open the app with pos_hor passed as both
     * position and column. A CircularProgressButton starts a download, reported with installBtn at
     * column 0. Nothing happens before the first successful bind.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null == adAppBigItem) {
                return;
            }
            if (v == root || v == playerView) {
                if (null != onChildClickListener) {
                    onChildClickListener.onClickApp(
                            adAppBigItem.mAppAdBigStructItem,
                            adAppBigItem.mAppAdBigStructItem.pos_hor,
                            adAppBigItem.mAppAdBigStructItem.pos_hor);
                }
            } else if (v instanceof CircularProgressButton) {
                if (null != onChildClickListener) {
                    onChildClickListener.onDownload(
                            adAppBigItem.mAppAdBigStructItem, installBtn,
                            getAdapterPosition(), 0);
                }
            }
        }
    };

    /**
     * 根据对应的点击态更新
     *
     * @param packageName
     */
    @Override
    public void updateBtnSate(String packageName) {
        // Compares the struct item's name with the incoming string and, on a match, redraws the
        // install button with the flag false, unlike the true used in update().
        if (adAppBigItem != null && !TextUtils.isEmpty(packageName) && viewController != null) {
            if (
            adAppBigItem.mAppAdBigStructItem.name.equals(packageName)
                    ) {
                viewController.changeViewDisplay(adAppBigItem.mAppAdBigStructItem,
                        null, false, installBtn);
            }
        }
    }

    private void attachVideoIfExist(final AdAppBigItem adItem) {
        if (null == adItem || null == adItem.mAppAdBigStructItem || null == playerView) {
            return;
        }
        // Player, URL and title are set on every bind so a recycled holder does not keep the
        // previous card's clip.
        setPlayerView(playerView);
        setVideoUrl(adItem.mAppAdBigStructItem.video_clip);
        setVideoTitle(adItem.mAppAdBigStructItem.name);
        if (TextUtils.isEmpty(adItem.mAppAdBigStructItem.video_clip)) {
            // With no clip a null listener is set, clearing any listener left from an earlier
            // bind.
            setPlayListener((VideoControlView.IPlayListener) null);
        } else {
            setPlayListener(new VideoControlView.IPlayListener() {
                @Override
                public void play() {
                    // The hub report needs a BaseActivity, so any other context skips it.
                    if (context instanceof BaseActivity) {
                        ActivityTasksUtil.hubReport((BaseActivity)context, ActivityTasksUtil.Constants.VIDEO_BEST);
                    }
                }

                @Override
                public void pauseManually() {
                }

                @Override
                public void toFullVideoActivity() {
                    // When the video goes full screen, records a UXIP "click" event with the
                    // item's page and a map built from the item.
                    if (null != adItem && null != adItem.mAppAdBigStructItem) {
                        StatisticsManager.instance().onEventOnlyForUXIP("click",
                                adItem.mAppAdBigStructItem.cur_page,
                                StatisticsUtil.buildVideoPlayMap(adItem.mAppAdBigStructItem, adItem.mAppAdBigStructItem.cur_page));
                    }


                }
            });
        }
    }

}

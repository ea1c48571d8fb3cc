/*
 * Drives the top of the app detail page: a muted video with a synchronized danmaku overlay when
 * the app has a clip, or a plain header when it does not. The constructor only looks up views;
 * setup must then be called with the owning fragment to pick the branch and wire everything to
 * that fragment's lifecycle. Player callbacks pause, resume, rewind and hide the danmaku.
 * isVideoEnd and danmuSwitchShown carry state between those callbacks and the user's toggle. An
 * app bar offset listener switches the action bar between light icons on a transparent background
 * and dark icons on white, with isDark preventing repeated switches.
 */
package com.meizu.flyme.gamecenter.gamedetail.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.appbar.AppBarLayout;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.utils.ThemeUtils;
import com.meizu.cloud.app.utils.TranslucentBgTouchListener;
import com.meizu.cloud.base.app.BaseApplication;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.flyme.danmaku.controller.IDanmakuView;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.net.bean.AppDetails;
import com.meizu.flyme.widget.video.helper.PlayerEventReply;
import com.meizu.flyme.widget.videoplayer.activity.SingleVideoPlayer;
import com.meizu.flyme.widget.videoplayer.view.VideoPlayerView;
import com.meizu.util.WindowUtil;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.functions.Consumer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @描述 详情页顶部视屏封装类
 * 主要对视屏和弹幕的生命周期管理
 * action view的更新操作
 */
public class HeaderVideoWrapper {
    private boolean isDark;
    private View actionView;
    private SingleVideoPlayer mVideoPlayer;
    private VideoPlayerView videoPlayerView;
    private ViewGroup videoRootView;
    private ViewGroup headerRootView;
    private  IDanmakuView danmakuView;
    private AppDetails appDetails;
    private DanmakuWrapper danmakuWrapper;
    /**
     * The user's danmaku toggle, starting on; onPlaying consults it so playback never re-shows
     * danmaku the user turned off.
     */
    private AtomicBoolean danmuSwitchShown;  //弹幕查看开关
    private RelativeLayout rldanmu;
    /**
     * Collapse distance, 124.33 dp converted to pixels once with the application context;
     * scrolling at least this far switches the action bar to its dark style.
     */
    private static final int ACTION_VIEW_CHANGE_OFFSET = WindowUtil.dip2px(BaseApplication.getContext(), 124.33f);
    private ImageView danmuIv;
    private ImageView backIv;
    private ImageView shareIv;
    /**
     * Set by onEnd and cleared by the next onPlaying, which uses it to rewind the danmaku to the
     * start.
     */
    private  boolean isVideoEnd = false;
    private AppBarLayout appBarLayout;

    /**
     * Only stores references and finds views in the header and action bar; nothing is shown or
     * played until setup runs.
     */
    public HeaderVideoWrapper(AppBarLayout appBarLayout, View headerView, View actionView, AppDetails appDetails) {
        this.appBarLayout = appBarLayout;
        this.appDetails = appDetails;
        videoRootView = headerView.findViewById(R.id.video_root);
        headerRootView = headerView.findViewById(R.id.header_root);
        this.actionView = actionView;
        videoPlayerView = headerView.findViewById(R.id.playerview);
        videoPlayerView.setBgPlaceholder(ImageUtil.blackImage());
        danmakuView = headerView.findViewById(R.id.video_danmaku_view);
        danmuIv = actionView.findViewById(R.id.danmuIv);
        rldanmu = actionView.findViewById(R.id.rl_danmu);
        danmuSwitchShown = new AtomicBoolean(true);
        backIv = actionView.findViewById(R.id.ic_back);
        shareIv = actionView.findViewById(R.id.shareIv);
    }

    public void setup(final BaseFragment baseFragment) {
        final FragmentActivity activity = baseFragment.getActivity();
        // A null or empty clip selects the no-video branch below.
        if (!TextUtils.isEmpty(appDetails.getVideo_clip())) {    // 有视频的情况
            videoRootView.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) headerRootView.getLayoutParams();
            // With a video the header starts flush at the top; the no-video branch instead pushes
            // it down by the toolbar and status bar height.
            params.topMargin = 0;
            headerRootView.setLayoutParams(params);
            // Starts in the light style because the app bar is expanded over the video.
            changeActionView(activity, false);

            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // verticalOffset is 0 when fully expanded and negative while collapsing, hence
                    // the abs; for example -400 against a smaller threshold turns the bar dark.
                    // The isDark checks make the listener restyle only when the threshold is
                    // crossed, not on every scroll frame.
                    if(Math.abs(verticalOffset) >= (ACTION_VIEW_CHANGE_OFFSET)){
                        if(!isDark){
                            changeActionView(activity,true);
                        }
                    }else{
                        if (isDark){
                            changeActionView(activity,false);
                        }
                    }

                }
            });
            videoPlayerView.setBgImg(appDetails.getVideoImageHori(), false);
            mVideoPlayer = new SingleVideoPlayer(activity);
            mVideoPlayer.init(videoPlayerView, appDetails.getVideo_clip());
            // Playback starts with audio disabled.
            videoPlayerView.enableAudio(false);
            // These callbacks use danmakuWrapper, which is assigned later in this method.
            mVideoPlayer.setPlayerEventDelegate(new PlayerEventReply() {
                @Override
                public void onBufferring() {
                    danmakuWrapper.danmakuPause();
                }

                @Override
                public void onPause() {
                    danmakuWrapper.danmakuPause();
                }

                @Override
                public void onPlaying() {
                    // After the clip ended, playing again restarts the video from the top, so the
                    // danmaku is rewound to 0 to stay in sync.
                    if (isVideoEnd) {       // 播放结束后从头开始播放
                        danmakuView.seekTo(0L);
                        isVideoEnd = false;
                    }
                    danmakuWrapper.danmakuResume();

                    // Re-shows danmaku hidden by onEnd, but only when the user's toggle is on.
                    if (danmakuView != null && danmuSwitchShown.get() && !danmakuView.isShown()) {   // 显示并进行弹幕开关的判断
                        danmakuView.show();
                    }
                }

                @Override
                public void onEnd() {
                    // Hiding is skipped while the danmaku view is not yet prepared; isVideoEnd is
                    // still set so the next play rewinds.
                    if (danmakuView != null && danmakuView.isPrepared()) {
                        danmakuWrapper.danmakuPause();
                        danmakuView.hide();
                    }
                    isVideoEnd = true;
                }
            });

            // Maps fragment lifecycle events to the player: resume and pause follow the fragment,
            // and DESTROY releases it; addDisposable keeps the subscription tied to the fragment.
            baseFragment.addDisposable(baseFragment.lifecycle().subscribe(new Consumer<FragmentEvent>() {
                @Override
                public void accept(FragmentEvent fragmentEvent) throws Exception {
                    if (fragmentEvent == FragmentEvent.RESUME) {
                        mVideoPlayer.resume();
                    } else if (fragmentEvent == FragmentEvent.PAUSE) {
                        mVideoPlayer.pause();
                    } else if (fragmentEvent == FragmentEvent.DESTROY) {
                        mVideoPlayer.release();
                    }
                }
            }));

            danmakuWrapper = new DanmakuWrapper(danmakuView, appDetails, false);
            danmakuWrapper.prepare(true);
            // The danmaku gets its own lifecycle binding to the same fragment, separate from the
            // player's.
            danmakuWrapper.bindLifeRecycle(baseFragment);
            rldanmu.setOnTouchListener(new TranslucentBgTouchListener());
            rldanmu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap flips three things together: visibility, the icon and
                    // danmuSwitchShown, so later onPlaying calls respect the choice.
                    if (danmakuView != null) {
                        if (danmakuView.isShown()) {
                            danmakuView.hide();
                            danmuIv.setImageResource(R.drawable.ic_danmu_disable);
                            danmuSwitchShown.set(false);
                        } else {
                            danmakuView.show();
                            danmuIv.setImageResource(R.drawable.ic_danmu_enable);
                            danmuSwitchShown.set(true);
                        }
                    }
                }
            });
        } else {      //  没有视频的情况
            videoRootView.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) headerRootView.getLayoutParams();
            // Without a video the header sits below the toolbar and status bar, and the action bar
            // stays dark, which also hides the danmaku button.
            params.topMargin = WindowUtil.dimen2px(activity,R.dimen.detail_toolbar_and_statusbar_height);
            headerRootView.setLayoutParams(params);
            changeActionView(activity, true);
        }
    }

    /**
     * Dark style: dark status bar icons, dark back and share icons on a white bar, danmaku switch
     * hidden. Light style: light icons on a transparent bar, switch shown. The chosen mode is
     * recorded in isDark for the offset listener.
     */
    private void changeActionView(final FragmentActivity fragmentActivity, final boolean isDark) {
        ThemeUtils.setDarkStatusBarIcon(fragmentActivity,isDark);
        if (isDark) {
            backIv.setImageResource(R.drawable.ic_arrow_down_dark);
            shareIv.setImageResource(R.drawable.mz_titlebar_ic_share_dark);
            actionView.setBackgroundResource(R.color.white);
            rldanmu.setVisibility(View.GONE);

        } else {
            backIv.setImageResource(R.drawable.ic_arrow_down_light);
            shareIv.setImageResource(R.drawable.ic_share_light);
            actionView.setBackgroundResource(R.color.transparent);
            rldanmu.setVisibility(View.VISIBLE);
        }
        this.isDark = isDark;
    }
}

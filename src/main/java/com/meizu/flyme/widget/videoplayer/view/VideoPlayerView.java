/*
 * Player view that overlays a cover image, a play button and a buffering indicator, and switches
 * their visibility in the playback hooks it overrides from HingeExoPlayerView. A tap on the view
 * itself toggles the embedded VideoControlView, and a tap on the overlay play button calls the
 * play listener. onTouchEvent consumes every touch, so a gesture detector turns single taps back
 * into performClick. setPlayListener, setVideoUrl and setTitle also pass their values to the
 * controller, which needs them for its own buttons.
 */
package com.meizu.flyme.widget.videoplayer.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.flyme.widget.video.exoplayer.HingeExoPlayerView;
import com.meizu.util.WindowUtil;
import com.ruiwei.rv.gamecenter.R;

/**
 * 带背景图的播放器
 */

public class VideoPlayerView extends HingeExoPlayerView {
    private ImageView bgImg;
    /**
     * Drawable shown as placeholder, fallback and error image, and shown directly when there is no
     * cover URL.
     */
    private int placeholderId= ImageUtil.defaultImage();
    private ImageView playButton;
    private final View bufferingView;
    private VideoControlView videoControlView;
    private VideoControlView.IPlayListener iPlayListener;
    private View videoView;
    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // A tap on the whole view flips the controller between shown and hidden. It does
            // nothing if the layout has no exo_controller.
            if(view==VideoPlayerView.this) {
                if (videoControlView != null) {
                    if(videoControlView.isVisible()){
                        videoControlView.hide();
                    }else{
                        videoControlView.show();
                    }
                }
            }else if(view==playButton){
                if(iPlayListener!=null) {
                    iPlayListener.play();
                }
            }

        }
    };

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public VideoPlayerView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.bgImg = findViewById(R.id.bgImg);
        this.bufferingView = findViewById(R.id.exo_buffering);
        this.videoControlView = findViewById(R.id.exo_controller);
        this.playButton = findViewById(R.id.playImg);// 播放按钮
        if(playButton!=null) {
            playButton.setOnClickListener(clickListener);
        }
        // Public so a caller can restore the controller toggle after replacing this view's click
        // listener.
        useDefaultClickListener();
    }

    @Override
    public void initializeSync(String videoUrl) {
        super.initializeSync(videoUrl);
    }

    public void setBgPlaceholder(int resDrawable){
        this.placeholderId=resDrawable;
    }
    /**
     * 设置加载图
     *
     * @param imgUrl
     */
    public void setBgImg(String imgUrl,boolean isTopCover) {
        // A top cover gets only its top corners rounded, with radius_corner_8 converted to pixels.
        // Any other cover is center-cropped using the placeholder. With no URL the placeholder
        // drawable is set right away.
        if (!TextUtils.isEmpty(imgUrl) && bgImg != null && getContext() != null) {
            if(isTopCover){
                ImageUtil.loadTopRoundedCornersImage(imgUrl,bgImg, WindowUtil.dimen2px(getContext(),R.dimen.radius_corner_8),0);
            }else{
                ImageUtil.load(imgUrl, bgImg, new RequestOptions().placeholder(placeholderId).fallback(placeholderId).error(placeholderId).transform(new CenterCrop()));
            }
        } else {
            if (bgImg != null) {
                bgImg.setImageDrawable(getContext().getDrawable(placeholderId));
            }
        }

    }
    public void setTitle(String title) {
        if (videoControlView != null) {
            videoControlView.setTitle(title);
        }
    }

    public final void useDefaultClickListener(){
        this.setOnClickListener(clickListener);
    }
    public void setBgImgVisibility(boolean isVisiable){
        if(bgImg==null)
            return;
        bgImg.setVisibility(isVisiable?VISIBLE:GONE);
    }

    public ImageView getPlayButton(){
        return playButton;
    }
    public ImageView getFullVideoButton() {
        if (this.videoControlView == null) {
            return null;
        }
        return this.videoControlView.getFullVideoButton();
    }
    public ImageView getBgImg(){
        return this.bgImg;
    }

    /**
     * The cover is left visible while buffering, so it stays up until playback actually starts.
     */
    @Override
    public void onBufferring() {
        if (playButton != null) {
            playButton.setVisibility(GONE);
        }
        if (bufferingView != null) {
            bufferingView.setVisibility(VISIBLE);
        }
    }

    /**
     * Once frames play, every overlay is removed, including the cover.
     */
    @Override
    public void onPlaying() {
        if (playButton != null) {
            playButton.setVisibility(GONE);
        }
        if (bgImg != null) {
            bgImg.setVisibility(GONE);
        }
        if (bufferingView != null) {
            bufferingView.setVisibility(GONE);
        }
    }

    public void setPlayListener(VideoControlView.IPlayListener iPlayListener) {
        this.iPlayListener = iPlayListener;
        if (videoControlView != null) {
            videoControlView.setPlayListener(iPlayListener);
        }

    }

    @Override
    public void resume() {
        super.resume();
    }

    /**
     * Pausing brings back the play button but not the cover, so the paused frame stays visible.
     */
    @Override
    public void onPause() {
        if (playButton != null) {
            playButton.setVisibility(VISIBLE);
        }
        if (bufferingView != null) {
            bufferingView.setVisibility(GONE);
        }
    }

    /**
     * At the end the play button returns and the controller is shown so the user can replay.
     */
    @Override
    public void onEnd() {
        if (playButton != null) {
            playButton.setVisibility(VISIBLE);
        }
        showController();
    }

    /**
     * An error reverts the view to the cover and play button.
     */
    @Override
    public void onError() {
        showVideo(false);
    }

    /**
     * The video surface is made visible in both branches; show only decides whether the cover and
     * play button sit on top of it.
     */
    @Override
    public void showVideo(boolean show) {
        View videoView = getVideoView();
        if (videoView != null) {
            videoView.setVisibility(View.VISIBLE);
        }
        if (!show) {
            playButton.setVisibility(View.VISIBLE);
            bgImg.setVisibility(View.VISIBLE);
        } else {
            playButton.setVisibility(View.GONE);
            bgImg.setVisibility(View.GONE);
        }
    }

    /**
     * Everything is hidden except the cover image; VideoPlayerImpl uses this when there is no URL.
     */
    public void hideVideo() {
        View videoView = getVideoView();
        if (videoView != null) {
            videoView.setVisibility(GONE);
        }
        if (videoControlView != null) {
            videoControlView.setVisibility(GONE);
        }
        if (bufferingView != null) {
            bufferingView.setVisibility(GONE);
        }
        playButton.setVisibility(View.GONE);
        bgImg.setVisibility(View.VISIBLE);
    }

    public void setVideoUrl(String videoUrl) {
        if (videoControlView != null) {
            videoControlView.setVideoUrl(videoUrl);
        }

    }

    /**
     * A single tap calls performClick so the click listener still fires, even though onTouchEvent
     * swallows events.
     */
    private final GestureDetector gestureDetector=new GestureDetector(getContext(),new GestureDetector.SimpleOnGestureListener(){
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            performClick();
            return true;
        }
    });

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps the rest of each gesture, including the up event,
        // coming to this view so the detector can spot taps.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Finds the surface lazily as the first child of exo_content_frame, accepted only if it is a
     * SurfaceView or TextureView. A hit is cached for later calls; a miss returns null and is
     * searched again next time.
     */
    private View getVideoView() {
        if (videoView==null) {
            ViewGroup contentFrame = findViewById(R.id.exo_content_frame);
            if (contentFrame != null) {
                View firstChild = contentFrame.getChildAt(0);
                if (firstChild != null) {

                    if (firstChild instanceof SurfaceView || firstChild instanceof TextureView) {
                        videoView = firstChild;
                    }
                }
            }
        }
        return videoView;
    }

    public VideoControlView getVideoController(){
        return videoControlView;
    }
}

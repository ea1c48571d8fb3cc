/*
 * Extends ExoPlayer's control view so that taps on its play, pause and full-screen buttons go to
 * one IPlayListener. The constructor looks up the three buttons by id and attaches a shared click
 * listener; a button the layout lacks stays null and is skipped. The title and URL set from
 * outside are stored only to launch FullVideoActivity from the current playback position.
 */
package com.meizu.flyme.widget.videoplayer.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.meizu.flyme.widget.videoplayer.activity.FullVideoActivity;
import com.ruiwei.rv.gamecenter.R;

public class VideoControlView extends PlayerControlView {
    private String title;
    private String videoUrl;
    private IPlayListener iPlayListener;
    private final ImageView fullVideoBtn;
    private final View pauseButton,playButton;
    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (fullVideoBtn == view) {// 进入全屏
                // A full-screen tap is ignored, and the listener is not told, unless there is a
                // non-empty URL and an attached player. getCurrentPosition is in milliseconds, so
                // full screen can continue from the same point.
                if (!TextUtils.isEmpty(videoUrl) && getPlayer() != null) {
                    FullVideoActivity.start(getContext(), videoUrl, getPlayer().getCurrentPosition(), title);
                    if (iPlayListener != null) {
                        iPlayListener.toFullVideoActivity();
                    }
                }
            }else if(playButton==view) {// 播放
                if(iPlayListener!=null){
                    iPlayListener.play();
                }
            }else if(pauseButton==view) {// 暂停
                if(iPlayListener!=null){
                    iPlayListener.pauseManually();
                }
            }

        }
    };

    public VideoControlView(Context context) {
        this(context, null);
    }

    public VideoControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The layout attributes are also passed as the playback attributes.
        this(context, attrs, defStyleAttr, attrs);
    }

    public VideoControlView(Context context, AttributeSet attrs, int defStyleAttr, AttributeSet playbackAttrs) {
        super(context, attrs, defStyleAttr, playbackAttrs);
        fullVideoBtn = findViewById(R.id.switch_full_btn);
        if (fullVideoBtn != null) {
            fullVideoBtn.setOnClickListener(clickListener);
        }
        // A View holds only one click listener, so this replaces any listener the base class put
        // on the play button. Play taps then reach only iPlayListener.
        playButton= findViewById(R.id.exo_play);// 播放按钮
        if(playButton!=null) {
            playButton.setOnClickListener(clickListener);
        }
        // Same replacement for the pause button: pause taps go only to pauseManually.
        pauseButton= findViewById(R.id.exo_pause);// 暂停按钮
        if(pauseButton!=null) {
            pauseButton.setOnClickListener(clickListener);
        }
    }

    public ImageView getFullVideoButton() {
        return fullVideoBtn;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setPlayListener(IPlayListener iPlayListener) {
        this.iPlayListener = iPlayListener;
    }

    public interface IPlayListener {
        public void play();
        public void pauseManually();
        public void toFullVideoActivity();
    }

    /**
     * No-op implementation, so callers can override only the callbacks they need.
     */
    public static class PlayListenerAdapter implements IPlayListener {

        @Override
        public void play() {

        }

        @Override
        public void pauseManually() {

        }

        @Override
        public void toFullVideoActivity() {

        }
    }
}

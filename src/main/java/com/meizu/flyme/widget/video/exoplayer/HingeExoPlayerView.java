/*
 * PlayerView that creates its player lazily: initializeSync only stores a URL, and resume builds a
 * HingeExoPlayer on first use or after a release. resume then seeks to the saved position and
 * starts playback. pause and release record the position in a PlaybackInfo kept for the view's
 * whole life. A nested listener turns player state changes into calls on the view's empty hook
 * methods and then on an optional delegate, and sets the error flag that the next resume uses to
 * rebuild the player.
 */
package com.meizu.flyme.widget.video.exoplayer;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MySimpleExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.meizu.flyme.widget.video.interfaces.PlayerEventDelegate;
import com.meizu.flyme.widget.video.media.PlaybackInfo;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public class HingeExoPlayerView extends PlayerView {

    private HingeExoPlayer mHingeExoPlayer;
    private PlayerEventListener mPlayerEventListener;
    private PlayerEventDelegate mDelegate;
    protected String videoUrl;
    /**
     * Final and reused for the view's whole life; getPlaybackInfo overwrites it in place, and
     * reset clears it.
     */
    private final PlaybackInfo playbackInfo = new PlaybackInfo();
    private boolean mLastPlayError = false; //播放是否出现错误
    /**
     * When true, the next resume releases and rebuilds the player once and then clears the flag.
     */
    private boolean mSourceInvalid = false;
    /**
     * Read only when resume builds a player, so a change takes effect at the next rebuild.
     */
    private boolean mEnableAudio = false;

    public HingeExoPlayerView(Context context) {
        super(context);
        setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
    }

    public HingeExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
    }

    public HingeExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
    }

    public void initializeSync(String videoUrl) {
        // Does nothing while a player is attached, so switching to another URL needs a release
        // first.
        if (getPlayer() != null) {
            return;
        }
        // A new URL starts from its beginning, not at the position kept for the old one.
        if (!TextUtils.equals(this.videoUrl, videoUrl)) {
            playbackInfo.reset();
        }
        this.videoUrl = videoUrl;
    }

    public void setPlayerEventDelegate(PlayerEventDelegate delegate) {
        mDelegate = delegate;
    }

    /**
     * True once a non-empty URL has been stored; resume does nothing before that.
     */
    public boolean isInitialized() {
        return !TextUtils.isEmpty(videoUrl);
    }

    public String url() {
        return videoUrl;
    }

    public void enableAudio(boolean enable) {
        mEnableAudio = enable;
    }

    public void resume() {
        if (!isInitialized()) {
            return;
        }
        // The error flag forces a rebuild only when a player is still attached; with no player the
        // flag stays set until a later ready-and-playing state clears it.
        if (hasPlayError()) {
            if (getSimpleExoPlayer() != null) {
                release();
                setError(false);
            }
        }
        if (mSourceInvalid) {
            mSourceInvalid = false;
            release();
        }
        MySimpleExoPlayer simpleExoPlayer = getSimpleExoPlayer();
        if (simpleExoPlayer == null) {
            // Built from the application context and the current audio flag; the listener is
            // created anew after each release and takes the delegate set at that time.
            mHingeExoPlayer = new HingeExoPlayer.Factory(getContext().getApplicationContext(), videoUrl).enableAudio(mEnableAudio).build();
            setPlayer(mHingeExoPlayer.getPlayer());
            if (mPlayerEventListener == null) {
                mPlayerEventListener = new PlayerEventListener(this, mDelegate);
            }
            getPlayer().addListener(mPlayerEventListener);
            MySimpleExoPlayer player = getSimpleExoPlayer();
            if (player != null) {
                player.prepare(mHingeExoPlayer.getMediaSource());
            }
            // A rebuilt player keeps the position saved at release and seeks to it below.
            simpleExoPlayer = getSimpleExoPlayer();
        }

        if (simpleExoPlayer == null) {
            return;
        }

        // A finished video is reset the same way as a new URL, so it does not seek to its end
        // position.
        if (simpleExoPlayer.getPlaybackState() == Player.STATE_ENDED) {
            playbackInfo.reset();
        }
        // A resume position of C.TIME_UNSET, stored when the window was not seekable, makes
        // ExoPlayer seek to the window's default position.
        simpleExoPlayer.seekTo(playbackInfo.getResumeWindow(), playbackInfo.getResumePosition());
        simpleExoPlayer.setPlayWhenReady(true);
    }

    public void release() {
        if (getPlayer() != null) {
            // Saves the window, volume and position into playbackInfo while the player is still
            // attached; after setPlayer(null) they could no longer be read.
            getPlaybackInfo();
            final Player player = getPlayer();
            // The listener is removed first so no further state callbacks reach this view. The
            // release itself runs on the calling thread, after the player is detached.
            player.removeListener(mPlayerEventListener);
            setPlayer(null);
            Single.create(new SingleOnSubscribe<String>() {
                @Override
                public void subscribe(SingleEmitter<String> e) throws Exception {
                    player.release();
                }
            }).subscribe();
            // Dropping the listener makes the next resume create a new one.
            mPlayerEventListener = null;
            if (mHingeExoPlayer != null) {
                mHingeExoPlayer.release();
            }
            mHingeExoPlayer = null;
        }
    }

    protected void setError(boolean isError) {
        mLastPlayError = isError;
    }

    protected boolean hasPlayError() {
        return mLastPlayError;
    }


    /**
     * Keeps the player attached and only clears play-when-ready, after saving the position for the
     * next resume.
     */
    public void pause() {
        MySimpleExoPlayer simpleExoPlayer = getSimpleExoPlayer();
        if (simpleExoPlayer == null) {
            return;
        }
        getPlaybackInfo();
        simpleExoPlayer.setPlayWhenReady(false);
    }

    /**
     * Stops playback without saving the position or detaching the player.
     */
    public void stop() {
        MySimpleExoPlayer simpleExoPlayer = getSimpleExoPlayer();
        if (simpleExoPlayer == null) {
            return;
        }
        simpleExoPlayer.stop();
    }

    //判断视频是否有音频轨道
    public boolean hasAudio() {
        // Any format in the current track groups with a set channel count counts as audio; before
        // the tracks are known, this returns false.
        MySimpleExoPlayer simpleExoPlayer = getSimpleExoPlayer();
        if (simpleExoPlayer == null) {
            return false;
        }
        TrackGroupArray trackGroupArray = simpleExoPlayer.getCurrentTrackGroups();
        if (trackGroupArray != null) {
            for (int i = 0; i < trackGroupArray.length; i++) {
                TrackGroup group = trackGroupArray.get(i);
                if (group != null) {
                    for (int m = 0; m < group.length; m++) {
                        Format format = group.getFormat(m);
                        if (format.channelCount != Format.NO_VALUE) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reports play-when-ready, so it is true while buffering as well as while playing.
     */
    public boolean isPlaying() {
        MySimpleExoPlayer simpleExoPlayer = getSimpleExoPlayer();
        if (simpleExoPlayer == null) {
            return false;
        }
        return simpleExoPlayer.getPlayWhenReady();
    }

    /**
     * Returns the shared playbackInfo after updating it, or, with no player, a fresh PlaybackInfo
     * that leaves the shared one unchanged. Negative positions are clamped to 0, so -20 becomes 0,
     * and an unseekable window stores C.TIME_UNSET.
     */
    public PlaybackInfo getPlaybackInfo() {
        MySimpleExoPlayer simpleExoPlayer = getSimpleExoPlayer();
        if (simpleExoPlayer == null) {
            return new PlaybackInfo();
        }
        playbackInfo.setResumeWindow(simpleExoPlayer.getCurrentWindowIndex());
        playbackInfo.setResumeVolume(simpleExoPlayer.getVolume());
        playbackInfo.setResumePosition(
                simpleExoPlayer.isCurrentWindowSeekable()
                        ? Math.max(0L, simpleExoPlayer.getCurrentPosition()) : C.TIME_UNSET);
        return playbackInfo;
    }

    /**
     * The position, in ms, that the next resume seeks to.
     */
    public void setResumePosition(long position) {
        // pause and release overwrite this with the player's own position, so it only holds if set
        // after them.
        playbackInfo.setResumePosition(position);
    }

    private MySimpleExoPlayer getSimpleExoPlayer() {
        if (getPlayer() == null) {
            return null;
        }
        // The only player this class attaches, in resume, is a MySimpleExoPlayer.
        return (MySimpleExoPlayer) getPlayer();
    }


    //播放中
    public void onPlaying() {
    }

    //数据缓冲中
    public void onBufferring() {
    }

    //暂停
    public void onPause() {
    }

    //播放停止
    public void onEnd() {
    }

    //播放错误
    public void onError() {
    }

    /**
     * The listener calls this with true when playback starts and with false on error or when the
     * player is not set to play; it is empty here.
     */
    public void showVideo(boolean show) {

    }

    /**
     * Holds the view and the delegate given at creation; only onPlayerStateChanged does anything,
     * and all other callbacks are empty.
     */
    private static class PlayerEventListener implements Player.EventListener {
        private HingeExoPlayerView mPlayerView;
        private PlayerEventDelegate eventDelegate;

        public PlayerEventListener(HingeExoPlayerView playerView, PlayerEventDelegate eventDelegate) {
            this.mPlayerView = playerView;
            this.eventDelegate = eventDelegate;
        }

        @Override
        public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            onStateChanged(playWhenReady, playbackState);
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onSeekProcessed() {

        }

        private void onStateChanged(boolean playWhenReady, int playbackState) {
            // Branches are tried in order, so the final !playWhenReady case only catches paused
            // buffering, idle or ended states, because paused-and-ready is handled above; for
            // example, playWhenReady false with STATE_ENDED only hides the video.
            if (playWhenReady && playbackState == Player.STATE_BUFFERING) {
                mPlayerView.onBufferring();
                if (eventDelegate != null) {
                    eventDelegate.onBufferring();
                }
            } else if (playWhenReady && playbackState == Player.STATE_READY) {
                mPlayerView.setError(false);
                mPlayerView.showVideo(true);
                mPlayerView.onPlaying();
                if (eventDelegate != null) {
                    eventDelegate.onPlaying();
                }
            } else if (!playWhenReady && playbackState == Player.STATE_READY) {
                mPlayerView.onPause();
                if (eventDelegate != null) {
                    eventDelegate.onPause();
                }
            } else if (playWhenReady && playbackState == Player.STATE_ENDED) {
                mPlayerView.onEnd();
                if (eventDelegate != null) {
                    eventDelegate.onEnd();
                }
            } else if (playWhenReady && playbackState == Player.STATE_IDLE) {
                // Idle while set to play marks an error, which makes the next resume release and
                // rebuild the player; neither the hooks nor the delegate are called here.
                mPlayerView.setError(true);
                mPlayerView.showVideo(false);
            } else if (!playWhenReady) {
                mPlayerView.showVideo(false);
            }
        }
    }

}

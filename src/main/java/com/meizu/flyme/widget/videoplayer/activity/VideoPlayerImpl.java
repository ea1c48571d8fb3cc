/*
 * Adapts a VideoPlayerView to the VideoPlayer interface. initialize passes the URL and audio
 * setting to the view and installs a listener that forwards control taps to the caller's listener
 * and to playListener. resume, pause and stop forward to the view and then report the new state to
 * the callback stored at initialization. These three do nothing until the view reports itself
 * initialized, and pause and stop also need a player.
 */
package com.meizu.flyme.widget.videoplayer.activity;

import android.text.TextUtils;

import com.google.android.exoplayer2.MySimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.meizu.flyme.widget.video.interfaces.PlayStateChangedCallback;
import com.meizu.flyme.widget.video.interfaces.VideoPlayer;
import com.meizu.flyme.widget.video.media.PlaybackInfo;
import com.meizu.flyme.widget.videoplayer.view.VideoControlView;
import com.meizu.flyme.widget.videoplayer.view.VideoPlayerView;

/**
 * VideoPlayer backed by a VideoPlayerView.
 */

public class VideoPlayerImpl implements VideoPlayer {
    private PlayStateChangedCallback mCallback;
    /**
     * Extra listener that receives the forwarded play, pause and full-screen events. This class
     * never assigns it, so it stays null unless a subclass or same-package code sets it.
     */
    protected VideoControlView.IPlayListener playListener;
    protected String videoUrl;
    protected VideoPlayerView playerView;

    public VideoPlayerImpl(String videoUrl, VideoPlayerView playerView) {
        this.videoUrl = videoUrl;
        this.playerView = playerView;
    }

    @Override
    public void initialize(PlayStateChangedCallback callback, final VideoControlView.IPlayListener iPlayListener, boolean enableAudio) {
        // Makes repeated initialize calls no-ops, so the first callback and listeners stay in
        // place.
        if (isInitialized())
            return;
        if (!TextUtils.isEmpty(videoUrl)) {
            playerView.initializeSync(videoUrl);
            playerView.setVideoUrl(videoUrl);
            playerView.enableAudio(enableAudio);
            // play and pauseManually reach the caller's listener first, then playListener.
            // toFullVideoActivity reaches only playListener, so the iPlayListener argument never
            // hears about full-screen.
            playerView.setPlayListener(new VideoControlView.IPlayListener() {
                @Override
                public void play() {
                    if (iPlayListener != null) {
                        iPlayListener.play();
                    }
                    if (playListener != null) {
                        playListener.play();
                    }

                }

                @Override
                public void pauseManually() {
                    if (iPlayListener != null) {
                        iPlayListener.pauseManually();
                    }
                    if (playListener != null) {
                        playListener.pauseManually();
                    }

                }

                @Override
                public void toFullVideoActivity() {
                    if (playListener != null) {
                        playListener.toFullVideoActivity();
                    }
                }
            });
            // The callback is kept only on the non-empty URL path, so with no URL no state changes
            // are ever reported.
            mCallback = callback;
        } else {
            // With a null or empty URL the view is hidden down to its cover image instead of being
            // initialized.
            if (playerView != null) {
                playerView.hideVideo();
            }
        }
    }

    @Override
    public boolean isInitialized() {
        return playerView.isInitialized();
    }

    @Override
    public void resume() {
        if (!isInitialized())
            return;
        playerView.resume();
        if (mCallback != null) {
            // 1: playing
            mCallback.onPlayStateChanged(this, PlayStateChangedCallback.RESUME);
        }
    }

    @Override
    public void pause() {
        // Unlike resume, pause needs an existing player, since there is nothing to pause without
        // one.
        if (!isInitialized() || playerView.getPlayer() == null)
            return;
        playerView.pause();
        if (mCallback != null) {
            // 2: paused
            mCallback.onPlayStateChanged(this, PlayStateChangedCallback.PAUSE);
        }
    }

    @Override
    public void stop() {
        if (!isInitialized() || playerView.getPlayer() == null)
            return;
        playerView.stop();
        if (mCallback != null) {
            // 3: stopped
            mCallback.onPlayStateChanged(this, PlayStateChangedCallback.STOP);
        }
    }

    /**
     * Fixed order 0 with wantsToPlay always true, so this player gives no ordering preference.
     */
    @Override
    public int getPlayerOrder() {
        return 0;
    }

    @Override
    public boolean wantsToPlay() {
        return true;
    }

    @Override
    public boolean hasAudio() {
        return playerView.hasAudio();
    }

    @Override
    public PlaybackInfo getPlaybackInfo() {
        return this.playerView.getPlaybackInfo();
    }

    @Override
    public PlayerView getPlayerView() {
        return playerView;
    }

    @Override
    public void enableAudio(final boolean enable) {
        // enable maps to volume 1.0 and disable to 0 (muted). When no player exists yet nothing is
        // stored, so the choice is lost. The cast requires the view's player to be a
        // MySimpleExoPlayer.
        if (enable) {
            if (playerView.getPlayer() != null) {
                ((MySimpleExoPlayer) (playerView.getPlayer())).setVolume(1.0f);
            }
        } else {
            if (playerView.getPlayer() != null) {
                ((MySimpleExoPlayer) (playerView.getPlayer())).setVolume(0f);
            }
        }
    }

    @Override
    public boolean isPlaying() {
        return playerView.isPlaying();
    }
}

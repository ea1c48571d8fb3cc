package com.meizu.flyme.widget.video.interfaces;

import com.google.android.exoplayer2.ui.PlayerView;
import com.meizu.flyme.widget.video.media.PlaybackInfo;
import com.meizu.flyme.widget.videoplayer.view.VideoControlView;

/**
 * A video in a list or on a page that PlayerManager starts, pauses and stops.
 */
public interface VideoPlayer {
    void initialize(PlayStateChangedCallback callback, VideoControlView.IPlayListener iPlayListener, boolean enableAudio);

    boolean isInitialized();

    void resume();

    void pause();

    void stop();

    /**
     * Position of the player in its list; players are ordered and looked up by it.
     */
    int getPlayerOrder();

    boolean wantsToPlay();

    boolean hasAudio();

    PlaybackInfo getPlaybackInfo();

    PlayerView getPlayerView();

    void enableAudio(boolean enable);

    boolean isPlaying();
}

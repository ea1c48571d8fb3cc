/*
 * Holds the state flags and callback used to report play-state changes of a player.
 */
package com.meizu.flyme.widget.video.interfaces;

public interface PlayStateChangedCallback {

    public static final int RESUME = 1, PAUSE = 2, STOP = 3;

    void onPlayStateChanged(VideoPlayer videoPlayer, int stateFlag);
}

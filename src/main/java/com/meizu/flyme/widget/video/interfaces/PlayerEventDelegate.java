/*
 * Callbacks for the buffering, playing, paused and ended events of a player.
 */
package com.meizu.flyme.widget.video.interfaces;

public interface PlayerEventDelegate {

    public void onBufferring();

    public void onPlaying();

    public void onPause();

    public void onEnd();
}

/*
 * Implemented by view holders that expose a video player through get().
 */
package com.meizu.flyme.widget.video.interfaces;

public interface VideoPlayerHolder {
    VideoPlayer get();
}

package com.meizu.flyme.widget.video.media;

import com.google.android.exoplayer2.C;

/**
 * Where a player stopped: window, position and volume, so it can resume from there.
 */
public class PlaybackInfo {
    private int resumeWindow;
    private long resumePosition;
    private float resumeVolume;

    public PlaybackInfo() {
        reset();
    }

    /**
     * Back to the start of the first window (C.TIME_UNSET seeks to its default position).
     */
    public void reset() {
        resumeWindow = 0;
        resumePosition = C.TIME_UNSET;
        resumeVolume = 1f;
    }

    public int getResumeWindow() {
        return resumeWindow;
    }

    public void setResumeWindow(int resumeWindow) {
        this.resumeWindow = resumeWindow;
    }

    public long getResumePosition() {
        return resumePosition;
    }

    public void setResumePosition(long resumePosition) {
        this.resumePosition = resumePosition;
    }

    public float getResumeVolume() {
        return resumeVolume;
    }

    public void setResumeVolume(float resumeVolume) {
        this.resumeVolume = resumeVolume;
    }
}

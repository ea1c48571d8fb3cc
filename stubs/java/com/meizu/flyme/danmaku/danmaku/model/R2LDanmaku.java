// Stand-in for the danmaku engine's right-to-left scrolling item (com.meizu.flyme.danmaku.danmaku.model.R2LDanmaku).
package com.meizu.flyme.danmaku.danmaku.model;

public class R2LDanmaku extends BaseDanmaku {

    public R2LDanmaku(long duration) {
        this.duration = duration;
    }

    @Override
    public int getType() {
        return TYPE_SCROLL_RL;
    }

    /** Enters at the right edge and leaves past the left edge over its duration. */
    public float getLeftAt(IDisplayer displayer, long currentMS) {
        float progress = duration <= 0 ? 1f : (float) (currentMS - getActualTime()) / duration;
        return displayer.getWidth() - progress * (displayer.getWidth() + paintWidth);
    }

    @Override
    public float[] getRectAtTime(IDisplayer displayer, long currentMS) {
        float left = getLeftAt(displayer, currentMS);
        return new float[]{left, top, left + paintWidth, top + paintHeight};
    }
}

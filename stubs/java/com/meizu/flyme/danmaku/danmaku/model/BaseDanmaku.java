// Stand-in for the danmaku engine's item (com.meizu.flyme.danmaku.danmaku.model.BaseDanmaku): text, style, start time and where it is at a time.
package com.meizu.flyme.danmaku.danmaku.model;

public abstract class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_SPECIAL = 7;

    public CharSequence text;
    public int padding;
    public byte priority;
    public boolean isLive;
    public float textSize = -1;
    public int textColor;
    public int textShadowColor;
    public GlobalFlagValues flags;
    public float paintWidth = -1;
    public float paintHeight = -1;
    /** Alpha, 0 to 255. */
    public int b = 255;
    /** The line it runs on, or -1 before it was laid out. */
    public int line = -1;
    /** The top of its line, set when it is laid out. */
    public float top;

    protected DanmakuTimer mTimer;
    protected long duration;
    private long time;
    private int measureFlag = -1;

    public abstract int getType();

    /** {left, top, right, bottom} at the given play time. */
    public abstract float[] getRectAtTime(IDisplayer displayer, long currentMS);

    public void setTimer(DanmakuTimer timer) {
        mTimer = timer;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    /** The time it appears; the same as getTime here. */
    public long getActualTime() {
        return time;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isMeasured() {
        return paintWidth > -1 && paintHeight > -1 && (flags == null || measureFlag == flags.measureResetFlag);
    }

    public void setMeasured() {
        measureFlag = flags == null ? 0 : flags.measureResetFlag;
    }

    public boolean isShownAt(long currentMS) {
        return currentMS >= time && currentMS < time + duration;
    }
}

// Stand-in for the danmaku engine's positioned item (com.meizu.flyme.danmaku.danmaku.model.SpecialDanmaku): fixed place, fading alpha.
package com.meizu.flyme.danmaku.danmaku.model;

public class SpecialDanmaku extends BaseDanmaku {
    public float beginX;
    public float beginY;
    public int beginAlpha = 255;
    public int endAlpha = 255;
    public int deltaAlpha;
    public long alphaDuration;

    public SpecialDanmaku() {
    }

    public SpecialDanmaku(long duration) {
        this.duration = duration;
    }

    @Override
    public int getType() {
        return TYPE_SPECIAL;
    }

    @Override
    public float[] getRectAtTime(IDisplayer displayer, long currentMS) {
        long elapsed = currentMS - getActualTime();
        if (alphaDuration > 0 && deltaAlpha != 0) {
            if (elapsed >= alphaDuration) {
                b = endAlpha;
            } else {
                b = beginAlpha + (int) (deltaAlpha * ((float) elapsed / alphaDuration));
            }
        }
        return new float[]{beginX, beginY, beginX + paintWidth, beginY + paintHeight};
    }
}

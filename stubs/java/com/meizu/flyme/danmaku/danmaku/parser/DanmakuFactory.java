// Stand-in for the danmaku engine's item factory (com.meizu.flyme.danmaku.danmaku.parser.DanmakuFactory).
package com.meizu.flyme.danmaku.danmaku.parser;

import com.meizu.flyme.danmaku.danmaku.model.BaseDanmaku;
import com.meizu.flyme.danmaku.danmaku.model.R2LDanmaku;
import com.meizu.flyme.danmaku.danmaku.model.SpecialDanmaku;
import com.meizu.flyme.danmaku.danmaku.model.android.DanmakuContext;

public class DanmakuFactory {
    /** How long a scrolling item takes to cross the screen at speed factor 1. */
    public static final long COMMON_DANMAKU_DURATION = 3800;

    /** Type 1 scrolls right to left; type 7 stays in place; other types scroll too. */
    public BaseDanmaku createDanmaku(int type, DanmakuContext context) {
        float factor = context == null ? 1f : context.scrollSpeedFactor;
        long duration = (long) (COMMON_DANMAKU_DURATION * factor);
        BaseDanmaku danmaku;
        if (type == BaseDanmaku.TYPE_SPECIAL) {
            danmaku = new SpecialDanmaku(COMMON_DANMAKU_DURATION);
        } else {
            danmaku = new R2LDanmaku(duration);
        }
        if (context != null) {
            danmaku.flags = context.mGlobalFlagValues;
        }
        return danmaku;
    }
}

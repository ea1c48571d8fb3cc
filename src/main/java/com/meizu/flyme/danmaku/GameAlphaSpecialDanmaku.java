/*
 * Takes the parent's rectangle unchanged and, while an alpha animation is set, recomputes b from
 * elapsed time. b ramps up over the first 30% of alphaDuration, holds beginAlpha until 75%, then
 * falls linearly.
 */
package com.meizu.flyme.danmaku;

import com.meizu.flyme.danmaku.danmaku.model.IDisplayer;
import com.meizu.flyme.danmaku.danmaku.model.SpecialDanmaku;

public class GameAlphaSpecialDanmaku extends SpecialDanmaku{

    private int fadeInProgess = 30;
    private int fadeOutProgress = 75;

    @Override
    public float[] getRectAtTime(IDisplayer disp, long currentMS) {
        float[] rect = super.getRectAtTime(disp, currentMS);
        long durationMs = currentMS - getActualTime();
        if(alphaDuration > 0 && deltaAlpha != 0){
            // Example: 150 ms elapsed of alphaDuration 1000 gives progress 15, so b = beginAlpha *
            // 0.5.
            float progress = ((float)durationMs/(float)alphaDuration) * 100.0f;

            if(progress <= fadeInProgess){
                b  = Float.valueOf(beginAlpha * (progress / fadeInProgess)).intValue();
            }else if(progress < fadeOutProgress){
                b = beginAlpha;
            }else {
                // At progress 87.5 the factor is 1 - 12.5/25 = 0.5.
                b = Float.valueOf(beginAlpha *(1-((progress - fadeOutProgress) / (100 - fadeOutProgress)))).intValue();
                // Past 100% the factor turns negative, and b falls back to endAlpha.
                if(b < 0){
                    b = endAlpha;
                }
            }
        }

        return rect;
    }
}

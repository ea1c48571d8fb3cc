/*
 * Lays out danmaku with a resource-defined padding, draws no stroke, and paints a pill background
 * in the color given to the constructor. The padding is stored on each danmaku before the parent
 * measures it.
 */
package com.meizu.flyme.danmaku;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;

import com.meizu.flyme.danmaku.danmaku.model.BaseDanmaku;
import com.meizu.flyme.danmaku.danmaku.model.android.SpannedCacheStuffer;
import com.ruiwei.rv.gamecenter.R;

public class GameCacheStuffer extends SpannedCacheStuffer {
    private Context context;
    private Paint bgPain;
    private int padding = 6;
    private RectF rectF;

    public GameCacheStuffer(int bgColor, Context context) {
        bgPain = new Paint();
        bgPain.setAntiAlias(true);
        bgPain.setColor(bgColor);
        this.context = context;
        // The dimension resource replaces the default of 6.
        padding = context.getResources().getDimensionPixelOffset(R.dimen.detail_danmu_padding);
        rectF = new RectF();
    }

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        // Set before delegating, so the parent's measure runs with this padding.
        danmaku.padding = padding;
        super.measure(danmaku, paint, fromWorkerThread);
    }

    @Override
    public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
    }

    @Override
    public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
        // Insets 2 px on every side; rectF is reused across calls.
        rectF.set(left + 2, top + 2, left + danmaku.paintWidth - 2, top + danmaku.paintHeight - 2);
        // A radius of half paintHeight gives rounded pill ends.
        canvas.drawRoundRect(rectF, danmaku.paintHeight / 2, danmaku.paintHeight / 2, bgPain);
    }
}

// Stand-in for the danmaku engine's painter of styled text (com.meizu.flyme.danmaku.danmaku.model.android.SpannedCacheStuffer): background, spans and stroke.
package com.meizu.flyme.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.meizu.flyme.danmaku.danmaku.model.BaseDanmaku;

import java.util.Map;
import java.util.WeakHashMap;

public class SpannedCacheStuffer extends BaseCacheStuffer {
    private final Map<BaseDanmaku, StaticLayout> layouts = new WeakHashMap<>();

    private StaticLayout layoutOf(BaseDanmaku danmaku, TextPaint paint) {
        CharSequence text = danmaku.text == null ? "" : danmaku.text;
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(width, 1))
                .setIncludePad(true)
                .build();
    }

    private void applyStyle(BaseDanmaku danmaku, TextPaint paint) {
        if (danmaku.textSize > 0) {
            paint.setTextSize(danmaku.textSize);
        }
        paint.setColor(danmaku.textColor);
        paint.setAlpha(danmaku.b);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        applyStyle(danmaku, paint);
        StaticLayout layout = layoutOf(danmaku, paint);
        synchronized (layouts) {
            layouts.put(danmaku, layout);
        }
        danmaku.paintWidth = layout.getWidth() + 2 * danmaku.padding;
        danmaku.paintHeight = layout.getHeight() + 2 * danmaku.padding;
        danmaku.setMeasured();
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, boolean fromWorkerThread, TextPaint paint) {
        if (mProxy != null) {
            mProxy.prepareDrawing(danmaku, fromWorkerThread);
        }
        drawBackground(danmaku, canvas, left, top);
        applyStyle(danmaku, paint);
        StaticLayout layout;
        synchronized (layouts) {
            layout = layouts.get(danmaku);
        }
        if (layout == null) {
            layout = layoutOf(danmaku, paint);
        }
        if (danmaku.textShadowColor != 0 && danmaku.text != null) {
            drawStroke(danmaku, danmaku.text.toString(), canvas, left + danmaku.padding, top + danmaku.padding, paint);
            applyStyle(danmaku, paint);
        }
        canvas.save();
        canvas.translate(left + danmaku.padding, top + danmaku.padding);
        layout.draw(canvas);
        canvas.restore();
    }

    /** Outlines the text in the item's shadow colour. */
    public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        paint.setColor(danmaku.textShadowColor);
        canvas.drawText(lineText, left, top - paint.ascent(), paint);
        paint.setStyle(Paint.Style.FILL);
    }

    /** Draws nothing by default. */
    public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
    }
}

// Stand-in for the Flyme renderer AbstractBlurFunctor: the blur settings (level, radius, passes, scale, tint...) shared by the blur functors.
package com.meizu.common.renderer.functor;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public abstract class AbstractBlurFunctor extends DrawGLFunctor {

    protected final boolean filterMode;
    protected float level = 1.0f;
    protected float roundRadius;
    protected int passCount = 1;
    protected float scale = 0.25f;
    protected float antiAlias;
    protected float intensity = 1.0f;
    protected int colorFilter;
    protected final Paint tintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected AbstractBlurFunctor(boolean filterMode) {
        this.filterMode = filterMode;
    }

    public boolean isFilterMode() {
        return filterMode;
    }

    public void setLevel(float level) {
        this.level = Math.max(0f, Math.min(1f, level));
        invalidate();
    }

    public float getLevel() {
        return level;
    }

    public void setRoundRadius(float radius) {
        roundRadius = radius;
        invalidate();
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public void setPassCount(int passCount) {
        this.passCount = Math.max(1, passCount);
        invalidate();
    }

    public int getPassCount() {
        return passCount;
    }

    public void setScale(float scale) {
        if (scale > 0f) {
            this.scale = Math.min(1f, scale);
        }
        invalidate();
    }

    public float getScale() {
        return scale;
    }

    public void setAntiAlias(float antiAlias) {
        this.antiAlias = antiAlias;
    }

    public float getAntiAlias() {
        return antiAlias;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
        invalidate();
    }

    public float getIntensity() {
        return intensity;
    }

    public void setColorFilter(int color) {
        colorFilter = color;
        invalidate();
    }

    public int getColorFilter() {
        return colorFilter;
    }

    /** Lays the tint colour over the blurred area. */
    protected void drawTint(Canvas canvas, RectF rect) {
        if (colorFilter == 0) {
            return;
        }
        tintPaint.setColor(colorFilter);
        tintPaint.setAlpha(android.graphics.Color.alpha(colorFilter) * alpha / 255);
        canvas.drawRoundRect(rect, roundRadius, roundRadius, tintPaint);
    }
}

// Stand-in for the Flyme renderer DrawBlurFunctor: blurs what lies behind; here a frosted veil whose strength follows the level.
package com.meizu.common.renderer.functor;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

public class DrawBlurFunctor extends AbstractBlurFunctor {

    private boolean regionUpdate;
    private boolean ignoreLayer;
    private boolean isStatic;

    public DrawBlurFunctor(boolean filterMode) {
        super(filterMode);
    }

    public void setRegionUpdate(boolean regionUpdate) {
        this.regionUpdate = regionUpdate;
    }

    public void setIgnoreLayer(boolean ignoreLayer) {
        this.ignoreLayer = ignoreLayer;
    }

    public void setStatic(boolean isStatic) {
        this.isStatic = isStatic;
    }

    public boolean isStatic() {
        return isStatic;
    }

    @Override
    protected void onDraw(Canvas canvas, Rect bounds) {
        RectF rect = new RectF(bounds);
        tintPaint.setColor(0xFFFFFFFF);
        tintPaint.setAlpha((int) (alpha * 0.6f * level * Math.min(1f, intensity)));
        canvas.drawRoundRect(rect, roundRadius, roundRadius, tintPaint);
        drawTint(canvas, rect);
    }
}

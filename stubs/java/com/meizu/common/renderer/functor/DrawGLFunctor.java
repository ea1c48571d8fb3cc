// Stand-in for the Flyme renderer DrawGLFunctor: what a GL drawable draws; here drawn on the Canvas, keeping alpha and effect name.
package com.meizu.common.renderer.functor;

import android.graphics.Canvas;
import android.graphics.Rect;

public abstract class DrawGLFunctor {

    protected int alpha = 255;
    protected String effect;
    protected final Rect bounds = new Rect();
    protected boolean dirty = true;

    /** Draws over the whole clip of the canvas. */
    public void draw(Canvas canvas) {
        Rect clip = canvas.getClipBounds();
        draw(canvas, clip.left, clip.top, clip.right, clip.bottom);
    }

    public void draw(Canvas canvas, int left, int top, int right, int bottom) {
        bounds.set(left, top, right, bottom);
        onDraw(canvas, bounds);
        dirty = false;
    }

    protected abstract void onDraw(Canvas canvas, Rect bounds);

    /** Marks the content as changed; the next draw renders it anew. */
    public void invalidate() {
        dirty = true;
    }

    public void setAlpha(int alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
    }

    public int getAlpha() {
        return alpha;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public String getEffect() {
        return effect;
    }

    /** Drops cached drawing resources at the given trim level. */
    public void trimResources(int level, boolean force) {
        dirty = true;
    }
}

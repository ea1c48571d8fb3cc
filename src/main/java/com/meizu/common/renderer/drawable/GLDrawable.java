/*
 * Base Drawable that hands all drawing to a DrawGLFunctor, which it reaches through a GLState that
 * also acts as the ConstantState. Alpha is stored in the functor, so setAlpha, getAlpha and
 * getOpacity all go through it. Hiding the drawable trims the functor's resources through recycle.
 * getConstantState saves the changing configurations into the state before it returns the state.
 */
package com.meizu.common.renderer.drawable;

import android.content.ComponentCallbacks2;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.meizu.common.renderer.functor.DrawGLFunctor;

public abstract class GLDrawable extends Drawable {

    /**
     * Subclasses store their functor in the functor field and return it with the narrower type
     * from getFunctor. getConstantState fills changingConfigurations, and the subclass copy
     * constructors copy it.
     */
    public static abstract class GLState extends ConstantState {
        int changingConfigurations;
        DrawGLFunctor functor;

        protected abstract DrawGLFunctor getFunctor();

        @Override
        public int getChangingConfigurations() {
            return changingConfigurations;
        }

    }

    protected GLDrawable(GLState state) {
        this.state = state;
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect r = getBounds();
        // Empty bounds, e.g. before setBounds is called, make the functor draw with no
        // coordinates. Otherwise it gets left, top, right and bottom, such as 0, 0, 100, 50.
        if (r.isEmpty()) {
            state.getFunctor().draw(canvas);
        } else {
            state.getFunctor().draw(canvas, r.left, r.top, r.right, r.bottom);
        }
    }

    public void invalidate() {
        state.getFunctor().invalidate();
    }

    @Override
    public void setAlpha(int alpha) {
        // An unchanged alpha skips both the functor update and the repaint.
        if (getAlpha() != alpha) {
            state.getFunctor().setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public int getAlpha() {
        return state.getFunctor().getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // not support
    }

    public void recycle() {
        // This passes the UI-hidden trim level to the functor and is called automatically when the
        // drawable becomes invisible.
        state.getFunctor().trimResources(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN, false);
    }

    @Override
    public int getOpacity() {
        // Only an alpha of exactly 255 reports OPAQUE, and any lower value, such as 128, reports
        // TRANSLUCENT.
        return getAlpha() == 255 ? PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        // The trim happens only when the visibility actually changed to hidden, so repeated
        // setVisible(false) calls trim once.
        if (changed) {
            if (!visible) {
                recycle();
            }
        }
        return changed;
    }

    @Override
    public ConstantState getConstantState() {
        state.changingConfigurations = getChangingConfigurations();
        return state;
    }

    @Override
    public int getChangingConfigurations() {
        // Merges the drawable's own flags with the ones saved in the state.
        return super.getChangingConfigurations() | state.changingConfigurations;
    }

    protected GLState state;
}

/*
 * Draws a bitmap through a DrawBitmapFunctor held in a GLState, and that state also serves as the
 * drawable's ConstantState. The drawable reads its width, height and effect name from that
 * functor. A clone made by newDrawable gets its own functor, seeded with the source's bitmap,
 * effect and alpha.
 */
package com.meizu.common.renderer.drawable;

import android.graphics.Bitmap;

import com.meizu.common.renderer.functor.DrawBitmapFunctor;
import com.meizu.common.renderer.functor.DrawGLFunctor;

public class GLBitmapDrawable extends GLDrawable {

    public static class BitmapState extends GLState {
        @Override
        protected DrawGLFunctor getFunctor() {
            return getBitmapFunctor();
        }

        BitmapState(Bitmap btm) {
            createFunctor(btm);
        }

        /**
         * The copy builds a fresh functor instead of sharing the source's one, so a later change
         * to effect or alpha on the clone leaves the source drawable unchanged.
         */
        BitmapState(BitmapState state) {
            createFunctor(state.getBitmapFunctor().getBitmap());
            functor.setEffect(state.functor.getEffect());
            functor.setAlpha(state.functor.getAlpha());
            changingConfigurations = state.changingConfigurations;
        }

        /**
         * Both constructors call this hook, so a subclass override runs before the subclass
         * constructor body, and it must store a functor that getBitmapFunctor can cast.
         */
        protected void createFunctor(Bitmap bitmap) {
            functor = new DrawBitmapFunctor();
            getBitmapFunctor().setBitmap(bitmap);
        }

        @Override
        public GLBitmapDrawable newDrawable() {
            return new GLBitmapDrawable(new BitmapState(this));
        }

        protected DrawBitmapFunctor getBitmapFunctor() {
            return (DrawBitmapFunctor) functor;
        }
    }

    public GLBitmapDrawable(Bitmap bitmap) {
        this(new BitmapState(bitmap));
    }

    protected GLBitmapDrawable(BitmapState state) {
        super(state);
    }

    public void setEffect(String name) {
        // A null name is ignored and keeps the current effect, and an equal name skips both the
        // functor update and the repaint.
        if (name == null)
            return;
        if (!name.equals(getEffect())) {
            state.functor.setEffect(name);
            invalidateSelf();
        }
    }

    public String getEffect() {
        return state.functor.getEffect();
    }

    @Override
    public int getIntrinsicWidth() {
        return getBitmapState().getBitmapFunctor().getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return getBitmapState().getBitmapFunctor().getHeight();
    }

    protected BitmapState getBitmapState() {
        return (BitmapState) state;
    }
}

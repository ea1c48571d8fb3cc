/*
 * Adds a radius setting to the bitmap drawable by putting a DrawRCBitmapFunctor in place of the
 * plain one. BitmapState's constructors call the overridden createFunctor, so both new and copied
 * states get this functor type. The two getter overrides return that same object cast to the
 * narrower type. setRadius repaints only when the value changes.
 */
package com.meizu.common.renderer.drawable;

import android.graphics.Bitmap;

import com.meizu.common.renderer.functor.DrawBitmapFunctor;
import com.meizu.common.renderer.functor.DrawGLFunctor;
import com.meizu.common.renderer.functor.DrawRCBitmapFunctor;

public class GLRCBitmapDrawable extends GLBitmapDrawable {

    public static class RCBitmapState extends BitmapState {
        @Override
        protected DrawBitmapFunctor getBitmapFunctor() {
            return getRCFunctor();
        }

        @Override
        protected DrawGLFunctor getFunctor() {
            return getRCFunctor();
        }

        RCBitmapState(Bitmap btm) {
            super(btm);
        }

        RCBitmapState(RCBitmapState state) {
            super(state);
        }

        /**
         * The copy path first hands this the source's bitmap, and then the base copy constructor
         * applies the effect and alpha to the functor created here.
         */
        @Override
        protected void createFunctor(Bitmap bitmap) {
            functor = new DrawRCBitmapFunctor();
            getRCFunctor().setBitmap(bitmap);
        }

        @Override
        public GLRCBitmapDrawable newDrawable() {
            return new GLRCBitmapDrawable(new RCBitmapState(this));
        }

        protected DrawRCBitmapFunctor getRCFunctor() {
            return (DrawRCBitmapFunctor) functor;
        }
    }

    public GLRCBitmapDrawable(Bitmap bitmap) {
        this(new RCBitmapState(bitmap));
    }

    protected GLRCBitmapDrawable(RCBitmapState state) {
        super(state);
    }

    @Override
    protected BitmapState getBitmapState() {
        return getRCBitmapState();
    }

    public void setRadius(float radius) {
        // The float comparison means that setting the same radius again skips the functor write
        // and the repaint.
        if (getRCBitmapState().getRCFunctor().getRadius() != radius) {
            getRCBitmapState().getRCFunctor().setRadius(radius);
            invalidateSelf();
        }
    }

    protected RCBitmapState getRCBitmapState() {
        return (RCBitmapState) state;
    }
}

/*
 * Drives a DrawBlurFunctor whose level, region update, ignore-layer and static flags are forwarded
 * directly from the drawable's setters. initFunctor creates the functor with filter mode, which is
 * enabled only on Lollipop or later. newDrawable copies the state through the BaseBlurState copy
 * constructor. None of the forwarding setters shown here calls invalidateSelf, so the caller
 * decides when to redraw.
 */
package com.meizu.common.renderer.drawable;

import android.os.Build;

import com.meizu.common.renderer.functor.AbstractBlurFunctor;
import com.meizu.common.renderer.functor.DrawBlurFunctor;
import com.meizu.common.renderer.functor.DrawGLFunctor;

public class GLBlurDrawable extends GLAbstractBlurDrawable {
    public static class BlurState extends BaseBlurState {
        BlurState(boolean filtermode) {
            super(filtermode);
        }

        @Override
        protected AbstractBlurFunctor getBlurFunctor() {
            return getDrawBlurFunctor();
        }

        @Override
        protected DrawGLFunctor getFunctor() {
            return getDrawBlurFunctor();
        }

        /**
         * No flag specific to DrawBlurFunctor is copied here, so a clone gets only what the base
         * copy carries.
         */
        BlurState(BlurState state) {
            super(state);
        }

        @Override
        protected void initFunctor(boolean filtermode) {
            // The request is combined with an API 21 check, e.g. true on an older device gives
            // false.
            boolean enable = filtermode & (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
            functor = new DrawBlurFunctor(enable);
        }

        protected DrawBlurFunctor getDrawBlurFunctor() {
            return (DrawBlurFunctor) functor;
        }

        @Override
        public GLBlurDrawable newDrawable() {
            return new GLBlurDrawable(new BlurState(this));
        }
    }

    @Override
    protected BaseBlurState getBlurState() {
        return getBlurDrawableState();
    }

    public GLBlurDrawable() {
        // The no-argument form means a level of 1.0 with filter mode off.
        this(1.0f);
    }

    public GLBlurDrawable(boolean filtermode) {
        this(new BlurState(filtermode));
    }

    public GLBlurDrawable(float level) {
        // The level constructor always uses filter mode off and sets the level only after the
        // state and functor exist.
        this(new BlurState(false));
        getBlurFunctor().setLevel(level);
    }

    protected GLBlurDrawable(BlurState state) {
        super(state);
    }

    public void setRegionUpdate(boolean regionUpdate) {
        getBlurDrawableState().getDrawBlurFunctor().setRegionUpdate(regionUpdate);
    }

    public void setIgnoreLayer(boolean ignoreLayer) {
        getBlurDrawableState().getDrawBlurFunctor().setIgnoreLayer(ignoreLayer);
    }

    public void setStatic(boolean bStatic) {
        getBlurDrawableState().getDrawBlurFunctor().setStatic(bStatic);
    }

    public boolean isStatic() {
        return getBlurDrawableState().getDrawBlurFunctor().isStatic();
    }

    protected BlurState getBlurDrawableState() {
        return (BlurState) state;
    }
}

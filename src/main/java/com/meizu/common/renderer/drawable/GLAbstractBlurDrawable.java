package com.meizu.common.renderer.drawable;

import com.meizu.common.renderer.functor.AbstractBlurFunctor;

public abstract class GLAbstractBlurDrawable extends GLDrawable {

    protected GLAbstractBlurDrawable(BaseBlurState state) {
        super(state);
    }

    protected abstract BaseBlurState getBlurState();

    public AbstractBlurFunctor getBlurFunctor() {
        return getBlurState().getBlurFunctor();
    }

    public void setBlurLevel(float level) {
        getBlurFunctor().setLevel(level);
        invalidateSelf();
    }

    public float getBlurLevel() {
        return getBlurFunctor().getLevel();
    }

    public void setRoundRadius(float radius) {
        getBlurFunctor().setRoundRadius(radius);
        invalidateSelf();
    }

    public void setPassCount(int passCount) {
        getBlurFunctor().setPassCount(passCount);
        invalidateSelf();
    }

    public void setScale(float scale) {
        getBlurFunctor().setScale(scale);
        invalidateSelf();
    }

    public void setAntiAlias(float antiAlias) {
        getBlurFunctor().setAntiAlias(antiAlias);
        invalidateSelf();
    }

    public void setIntensity(float intensity) {
        getBlurFunctor().setIntensity(intensity);
        invalidateSelf();
    }

    public void setColorFilter(int color) {
        getBlurFunctor().setColorFilter(color);
        invalidateSelf();
    }
}

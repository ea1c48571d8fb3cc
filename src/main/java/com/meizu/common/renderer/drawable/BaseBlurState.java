package com.meizu.common.renderer.drawable;

import com.meizu.common.renderer.functor.AbstractBlurFunctor;

public abstract class BaseBlurState extends GLDrawable.GLState {

    protected BaseBlurState(boolean filtermode) {
        initFunctor(filtermode);
    }

    /**
     * Builds a new functor of the same filter mode and copies the blur settings, alpha and
     * changing configurations of the source.
     */
    protected BaseBlurState(BaseBlurState state) {
        AbstractBlurFunctor from = state.getBlurFunctor();
        initFunctor(from.isFilterMode());
        AbstractBlurFunctor to = getBlurFunctor();
        to.setLevel(from.getLevel());
        to.setRoundRadius(from.getRoundRadius());
        to.setPassCount(from.getPassCount());
        to.setScale(from.getScale());
        to.setAntiAlias(from.getAntiAlias());
        to.setIntensity(from.getIntensity());
        to.setColorFilter(from.getColorFilter());
        to.setAlpha(from.getAlpha());
        changingConfigurations = state.changingConfigurations;
    }

    protected abstract void initFunctor(boolean filtermode);

    protected abstract AbstractBlurFunctor getBlurFunctor();
}

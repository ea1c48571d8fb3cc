/*
 * Runs shader source, given either as text or as a string resource id, through a DrawGLSLFunctor.
 * The functor's effect key is derived from the source text. Time and four float parameters are
 * passed to the functor and read back from it. newDrawable rebuilds the functor from the source's
 * effect key and shader text and carries over its alpha.
 */
package com.meizu.common.renderer.drawable;

import com.meizu.common.renderer.RendererUtils;
import com.meizu.common.renderer.effect.GLRenderer;
import com.meizu.common.renderer.functor.DrawGLFunctor;
import com.meizu.common.renderer.functor.DrawGLSLFunctor;

public class GLSLDrawable extends GLDrawable {

    public static class GLSLState extends GLState {
        @Override
        protected DrawGLFunctor getFunctor() {
            return getGLSLFunctor();
        }

        GLSLState(String glsl) {
            // RendererUtils.Str2MD5 turns the source text into the functor's effect key, and the
            // full text is passed alongside it.
            functor = new DrawGLSLFunctor(RendererUtils.Str2MD5(glsl), glsl);
        }

        GLSLState(int resId) {
            // The resource form reads the text through GLRenderer's static resources when it is
            // constructed and then delegates to the string constructor.
            this(GLRenderer.getResources().getString(resId));
        }

        GLSLState(GLSLState state) {
            // The copy reuses the source's effect key instead of deriving it again and carries
            // over alpha and changing configurations. Time and parameters are not copied by this
            // constructor.
            functor = new DrawGLSLFunctor(state.getGLSLFunctor().getEffect(), state.getGLSLFunctor().getGLSL());
            functor.setAlpha(state.functor.getAlpha());
            changingConfigurations = state.changingConfigurations;
        }

        @Override
        public GLSLDrawable newDrawable() {
            return new GLSLDrawable(new GLSLState(this));
        }

        protected DrawGLSLFunctor getGLSLFunctor() {
            return (DrawGLSLFunctor) functor;
        }
    }

    public GLSLDrawable(String glsl) {
        this(new GLSLState(glsl));
    }

    public GLSLDrawable(int resId) {
        this(new GLSLState(resId));
    }

    protected GLSLDrawable(GLSLState state) {
        super(state);
    }

    /**
     * This setter and the four parameter setters below only store the value in the functor without
     * calling invalidateSelf, so the caller must request a redraw to see the change.
     */
    public void setTime(float time) {
        getGLSLState().getGLSLFunctor().setTime(time);
    }

    public void setParameter1(float param) {
        getGLSLState().getGLSLFunctor().setParameter1(param);
    }

    public void setParameter2(float param) {
        getGLSLState().getGLSLFunctor().setParameter2(param);
    }

    public void setParameter3(float param) {
        getGLSLState().getGLSLFunctor().setParameter3(param);
    }

    public void setParameter4(float param) {
        getGLSLState().getGLSLFunctor().setParameter4(param);
    }

    public float getTime() {
        return getGLSLState().getGLSLFunctor().getTime();
    }

    public float getParameter1() {
        return getGLSLState().getGLSLFunctor().getParameter1();
    }

    public float getParameter2() {
        return getGLSLState().getGLSLFunctor().getParameter2();
    }

    public float getParameter3() {
        return getGLSLState().getGLSLFunctor().getParameter3();
    }

    public float getParameter4() {
        return getGLSLState().getGLSLFunctor().getParameter4();
    }

    protected GLSLState getGLSLState() {
        return (GLSLState) state;
    }
}

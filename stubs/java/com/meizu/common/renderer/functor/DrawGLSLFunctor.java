// Stand-in for the Flyme renderer DrawGLSLFunctor: a shader effect with time and four parameters; no GL here, so it keeps them and draws nothing.
package com.meizu.common.renderer.functor;

import android.graphics.Canvas;
import android.graphics.Rect;

public class DrawGLSLFunctor extends DrawGLFunctor {

    private final String glsl;
    private float time;
    private float parameter1;
    private float parameter2;
    private float parameter3;
    private float parameter4;

    public DrawGLSLFunctor(String effect, String glsl) {
        this.effect = effect;
        this.glsl = glsl;
    }

    public String getGLSL() {
        return glsl;
    }

    public void setTime(float time) {
        this.time = time;
    }

    public float getTime() {
        return time;
    }

    public void setParameter1(float p) {
        parameter1 = p;
    }

    public void setParameter2(float p) {
        parameter2 = p;
    }

    public void setParameter3(float p) {
        parameter3 = p;
    }

    public void setParameter4(float p) {
        parameter4 = p;
    }

    public float getParameter1() {
        return parameter1;
    }

    public float getParameter2() {
        return parameter2;
    }

    public float getParameter3() {
        return parameter3;
    }

    public float getParameter4() {
        return parameter4;
    }

    @Override
    protected void onDraw(Canvas canvas, Rect bounds) {
        // a shader program needs GL: nothing is drawn on a plain canvas
    }
}

// Stand-in for the danmaku engine's Android surface (com.meizu.flyme.danmaku.danmaku.model.android.AndroidDisplayer).
package com.meizu.flyme.danmaku.danmaku.model.android;

import com.meizu.flyme.danmaku.danmaku.model.IDisplayer;

public class AndroidDisplayer implements IDisplayer {
    private volatile int width;
    private volatile int height;
    private volatile float density = 1f;

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public float getDensity() {
        return density;
    }
}

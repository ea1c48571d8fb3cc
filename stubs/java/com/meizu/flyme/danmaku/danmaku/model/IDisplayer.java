// Stand-in for the danmaku engine's drawing surface (com.meizu.flyme.danmaku.danmaku.model.IDisplayer).
package com.meizu.flyme.danmaku.danmaku.model;

public interface IDisplayer {
    int getWidth();

    int getHeight();

    float getDensity();
}

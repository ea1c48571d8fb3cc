// Stand-in for the danmaku engine's shared change counters (com.meizu.flyme.danmaku.danmaku.model.GlobalFlagValues).
package com.meizu.flyme.danmaku.danmaku.model;

public class GlobalFlagValues {
    public int measureResetFlag;

    public void updateMeasureFlag() {
        measureResetFlag++;
    }
}

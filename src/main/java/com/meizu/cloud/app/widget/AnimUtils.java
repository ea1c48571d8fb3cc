/*
 * Turns string-array resources into float arrays and interpolates linearly across such arrays,
 * treating the values as evenly spaced keyframes over a fraction from 0 to 1.
 */
package com.meizu.cloud.app.widget;

import android.content.res.Resources;

public class AnimUtils {
    public static float[] getFloatArray(Resources res, int id) {
        String[] ss = res.getStringArray(id);
        if (ss != null && ss.length > 0) {
            float[] array = new float[ss.length];
            for (int i = 0; i < ss.length; i++) {
                array[i] = Float.parseFloat(ss[i]);
            }
            return array;
        }
        return null;
    }

    public static float calculateValue(float[] values, float fraction, float value) {
        if (values != null && values.length > 0) {
            // Keyframes sit one apart. For values {0, 10, 20} and fraction 0.75: one is 0.5, left
            // is 1, and the result is 10 + 10 × 0.25 / 0.5 = 15. A fraction of 1 or more returns
            // the last value.
            float one = 1.0f / (values.length - 1);
            int left = (int) (fraction / one);
            if (left >= values.length - 1) {
                value = values[values.length - 1];
            } else {
                value = values[left] + (((values[left + 1] - values[left]) * (fraction - (left * one))) / one);
            }
        }
        return value;
    }
}

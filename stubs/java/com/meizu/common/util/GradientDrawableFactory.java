// Stand-in for the Flyme common GradientDrawableFactory: a darker shade of a colour and a pressed-state drawable of a colour.
package com.meizu.common.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class GradientDrawableFactory {

    private GradientDrawableFactory() {
    }

    /** The colour with its HSV value lowered by a fifth, alpha kept. */
    public static int getDarkerColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /** A rounded shape of the colour, darker while pressed. */
    public static Drawable getStateListDrawable(Context context, int color) {
        float radius = 4 * context.getResources().getDisplayMetrics().density;
        StateListDrawable d = new StateListDrawable();
        d.addState(new int[]{android.R.attr.state_pressed}, shape(getDarkerColor(color), radius));
        d.addState(new int[0], shape(color, radius));
        return d;
    }

    private static GradientDrawable shape(int color, float radius) {
        GradientDrawable g = new GradientDrawable();
        g.setColor(color);
        g.setCornerRadius(radius);
        return g;
    }
}

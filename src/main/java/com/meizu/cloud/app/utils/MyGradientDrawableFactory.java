package com.meizu.cloud.app.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Rounded card backgrounds of one colour, darker while pressed.
 */
public class MyGradientDrawableFactory {

    public static Drawable getStateListDrawable(Context context, int color) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, create(context, darker(color)));
        drawable.addState(new int[]{}, create(context, color));
        return drawable;
    }

    private static GradientDrawable create(Context context, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(context.getResources().getDisplayMetrics().density * 8);
        drawable.setColor(color);
        return drawable;
    }

    private static int darker(int color) {
        int a = (color >>> 24) & 0xFF;
        int r = (int) (((color >> 16) & 0xFF) * 0.8f);
        int g = (int) (((color >> 8) & 0xFF) * 0.8f);
        int b = (int) ((color & 0xFF) * 0.8f);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}

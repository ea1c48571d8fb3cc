package com.meizu.util;

import android.content.Context;

public class WindowUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dimen2px(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }
}

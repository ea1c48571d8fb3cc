package com.meizu.flyme.quickcardsdk.utils;

import android.content.Context;

/**
 * Which app the card SDK runs in.
 */
public class Reflect {

    public static String getAppPackageName(Context context) {
        return context == null ? "" : context.getApplicationContext().getPackageName();
    }
}

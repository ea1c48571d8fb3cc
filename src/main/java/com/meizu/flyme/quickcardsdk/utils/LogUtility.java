package com.meizu.flyme.quickcardsdk.utils;

import android.util.Log;

/**
 * Log of the card SDK; debug and info lines only in debug mode ({@link DebugUtil}).
 */
public class LogUtility {
    private static final String PREFIX = "QuickCard-";

    public static void d(String tag, String msg) {
        if (DebugUtil.isDebug()) {
            Log.d(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (DebugUtil.isDebug()) {
            Log.i(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }
}

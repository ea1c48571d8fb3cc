package com.meizu.flyme.quickcardsdk.utils;

import android.util.Log;

public class DebugUtil {
    private static volatile boolean sDebug = false;

    /**
     * debug mode follows the "QuickCard" log tag until the host sets it
     */
    public static void init() {
        sDebug = sDebug || Log.isLoggable("QuickCard", Log.DEBUG);
    }

    public static void changeDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }
}

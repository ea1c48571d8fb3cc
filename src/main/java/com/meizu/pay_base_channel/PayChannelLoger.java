package com.meizu.pay_base_channel;

import android.util.Log;

public class PayChannelLoger {
    private static final String TAG = "PayChannel";

    public static void trace(String msg) {
        Log.d(TAG, msg);
    }

    public static void trace(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(TAG, tag + ": " + msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }

    public static void e(String tag, String msg, String err) {
        Log.e(TAG, tag + ": " + msg + " " + err);
    }
}

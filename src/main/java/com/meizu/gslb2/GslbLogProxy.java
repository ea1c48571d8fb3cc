package com.meizu.gslb2;

import android.util.Log;

class GslbLogProxy {
    private static final String TAG = "Gslb";
    private ILogger mLogger;

    GslbLogProxy(ILogger logger) {
        mLogger = logger;
    }

    void d(String msg) {
        if (mLogger != null) mLogger.d(TAG, msg); else Log.d(TAG, msg);
    }

    void i(String msg) {
        if (mLogger != null) mLogger.i(TAG, msg); else Log.i(TAG, msg);
    }

    void w(String msg) {
        if (mLogger != null) mLogger.w(TAG, msg); else Log.w(TAG, msg);
    }

    void e(String msg) {
        e(msg, null);
    }

    void e(String msg, Throwable e) {
        if (mLogger != null) mLogger.e(TAG, msg, e); else Log.e(TAG, msg, e);
    }
}

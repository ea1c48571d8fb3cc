// Stand-in for the push SDK tracker's logger (com.meizu.cloud.pushsdk.pushtracer.utils.Logger2).
package com.meizu.cloud.pushsdk.pushtracer.utils;

import android.util.Log;

public class Logger2 {
    public static void log(String tag, String message) {
        Log.d("PushTracer-" + tag, message);
    }
}

package com.meizu.compaign.sdkcommon.utils;

import android.content.Context;
import android.util.Log;

public class LogUtils {
    /**
     * On the first call both times are set to now, so that call logs 0 and 0. After that it logs
     * milliseconds since the first call and since the previous call.
     */
    private static long sInitTime;
    private static long sLastTime;
    public static void logTime(Context context, String className){
        long currentTime = System.currentTimeMillis();
        if(sInitTime == 0){
            sInitTime = currentTime;
            sLastTime = sInitTime;
        }
        Log.e("LOGTIME", className + " || 距离第一次时间:" + (currentTime - sInitTime) + "|| 距离上次间隔:" + (currentTime - sLastTime));
        sLastTime = currentTime;
    }
}

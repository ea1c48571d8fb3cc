package com.meizu.flyme.internet.log;

public class Logger {
    private static Log sLog;

    private Logger() {
    }

    public static void set(Log log) {
        sLog = log;
    }

    public static void d(String tag, String message) {
        if (sLog != null) sLog.d(tag, message); else android.util.Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        if (sLog != null) sLog.i(tag, message); else android.util.Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        if (sLog != null) sLog.w(tag, message); else android.util.Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        if (sLog != null) sLog.e(tag, message); else android.util.Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        if (sLog != null) sLog.e(tag, message, throwable); else android.util.Log.e(tag, message, throwable);
    }

    public static void flush(boolean sync) {
        if (sLog != null) sLog.flush(sync);
    }
}

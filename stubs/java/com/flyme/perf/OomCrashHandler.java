// Stand-in for the platform's out-of-memory crash handler (com.flyme.perf.OomCrashHandler): logs an OOM and hands the crash on.
package com.flyme.perf;

import android.content.Context;
import android.util.Log;

public class OomCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "OomCrashHandler";
    private static boolean installed;

    private final Thread.UncaughtExceptionHandler previous;

    private OomCrashHandler(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    public static synchronized void installExceptionHandler(Context context) {
        if (installed) {
            return;
        }
        installed = true;
        Thread.setDefaultUncaughtExceptionHandler(new OomCrashHandler(Thread.getDefaultUncaughtExceptionHandler()));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            if (t instanceof OutOfMemoryError) {
                Runtime runtime = Runtime.getRuntime();
                Log.e(TAG, "out of memory in " + thread.getName() + ": used " + (runtime.totalMemory() - runtime.freeMemory()) + " of " + runtime.maxMemory());
                break;
            }
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}

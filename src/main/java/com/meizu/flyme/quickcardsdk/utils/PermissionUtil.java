package com.meizu.flyme.quickcardsdk.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Threads of the card SDK: the main thread, one work thread for loading in order, and a pool
 * for background work.
 */
public class PermissionUtil {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static Handler sWorkHandler;
    private static final ExecutorService sBackground = Executors.newCachedThreadPool();

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }

    public static synchronized void runOnWorkThread(Runnable runnable) {
        if (sWorkHandler == null) {
            HandlerThread thread = new HandlerThread("QuickCardWork");
            thread.start();
            sWorkHandler = new Handler(thread.getLooper());
        }
        sWorkHandler.post(runnable);
    }

    public static void runOnBackground(Runnable runnable) {
        sBackground.execute(runnable);
    }

    public static void executeInBackground(Runnable runnable) {
        sBackground.execute(runnable);
    }
}

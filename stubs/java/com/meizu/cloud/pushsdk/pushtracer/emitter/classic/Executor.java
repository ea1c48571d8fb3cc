// Stand-in for the push SDK tracker's worker pool (com.meizu.cloud.pushsdk.pushtracer.emitter.classic.Executor).
package com.meizu.cloud.pushsdk.pushtracer.emitter.classic;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Executor {
    private static ExecutorService executor;
    private static int threadCount = 2;

    public static synchronized void setThreadCount(int count) {
        if (count > 0) {
            threadCount = count;
        }
    }

    private static synchronized ExecutorService executor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(threadCount);
        }
        return executor;
    }

    public static void execute(Runnable runnable) {
        executor().execute(runnable);
    }
}

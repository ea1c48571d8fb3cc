package com.meizu.open.pay.sdk.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the caller's thread, one task after the other.
 */
public class ExecBaseObjectEx {
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public void asyncExec(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}

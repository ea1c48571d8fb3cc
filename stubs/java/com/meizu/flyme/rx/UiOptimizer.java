// Stand-in for the platform's UI scheduling helper (com.meizu.flyme.rx.UiOptimizer): runs work off, on, or idle on the main thread.
package com.meizu.flyme.rx;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UiOptimizer {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UiOptimizer(Activity activity) {
        this.activity = activity;
    }

    public void async(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public void runOnUi(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public void runWhenUiIdle(final Runnable runnable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        runnable.run();
                        return false;
                    }
                });
            }
        });
    }

    public void quitNow() {
        handler.removeCallbacksAndMessages(null);
    }
}

// Stand-in for the platform's UI scheduling helper (com.meizu.flyme.rx.UiOptimizer): runs work off, on, or idle on the main thread until quitNow.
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
    private volatile boolean quit;

    public UiOptimizer(Activity activity) {
        this.activity = activity;
    }

    public void async(final Runnable runnable) {
        if (quit) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (!quit) {
                    runnable.run();
                }
            }
        });
    }

    public void runOnUi(final Runnable runnable) {
        if (quit) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!quit) {
                        runnable.run();
                    }
                }
            });
        }
    }

    /** Runs the work once the main thread has nothing else to do. */
    public void runWhenUiIdle(final Runnable runnable) {
        if (quit) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        if (!quit) {
                            runnable.run();
                        }
                        return false;
                    }
                });
            }
        });
    }

    /** Drops all work not yet run; later calls do nothing. */
    public void quitNow() {
        quit = true;
        handler.removeCallbacksAndMessages(null);
    }
}

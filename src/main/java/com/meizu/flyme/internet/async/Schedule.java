package com.meizu.flyme.internet.async;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class Schedule {
    private Handler mHandler;

    Schedule(Looper looper) {
        mHandler = new Handler(looper);
    }

    Schedule(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    public long threadId() {
        return mHandler.getLooper().getThread().getId();
    }

    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delay) {
        mHandler.postDelayed(runnable, delay);
    }
}

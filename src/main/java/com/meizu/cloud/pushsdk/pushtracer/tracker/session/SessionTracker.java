/*
 * Wraps the base tracker so that tracking runs on a shared executor pool, and starts one
 * process-wide scheduled task that asks the tracker's session to check itself at a fixed interval.
 * The constructor sizes the pool from the inherited thread count and then starts checking, so the
 * base constructor must already have filled in those settings.
 */
package com.meizu.cloud.pushsdk.pushtracer.tracker.session;

import com.meizu.cloud.pushsdk.pushtracer.emitter.classic.Executor;
import com.meizu.cloud.pushsdk.pushtracer.event.PushEvent;
import com.meizu.cloud.pushsdk.pushtracer.tracker.BaseTracker;
import com.meizu.cloud.pushsdk.pushtracer.tracker.SessionChecker;
import com.meizu.cloud.pushsdk.pushtracer.utils.Logger2;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class SessionTracker extends BaseTracker {

    private static final String TAG = "a";
    /**
     * Static, so one scheduler serves every instance; it is never cleared here, so later instances
     * skip scheduling.
     */
    private static ScheduledExecutorService scheduler;

    public SessionTracker(Builder builder) {
        super(builder);
        Executor.setThreadCount(threadCount);
        startSessionChecking();
    }

    public void startSessionChecking() {
        if (scheduler == null && sessionCheckingEnabled) {
            Logger2.log(TAG, "Session checking has been resumed.");
            final SessionChecker sessionChecker = session;
            scheduler = Executors.newSingleThreadScheduledExecutor();
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    sessionChecker.checkSession();
                }
            }, sessionCheckInterval, sessionCheckInterval, timeUnit);
        }
    }

    @Override
    public void track(final PushEvent event, final boolean synchronous) {
        // Returns at once; the base track call, with the caller's synchronous flag, runs later on
        // an executor thread.
        Executor.execute(new Runnable() {
            @Override
            public void run() {
                SessionTracker.super.track(event, synchronous);
            }
        });
    }
}

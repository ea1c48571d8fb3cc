// Stand-in for the push SDK's event tracker base (com.meizu.cloud.pushsdk.pushtracer.tracker.BaseTracker): logs each event under its session.
package com.meizu.cloud.pushsdk.pushtracer.tracker;

import com.meizu.cloud.pushsdk.pushtracer.event.PushEvent;
import com.meizu.cloud.pushsdk.pushtracer.utils.Logger2;

import java.util.concurrent.TimeUnit;

public class BaseTracker {
    protected final int threadCount;
    protected final boolean sessionCheckingEnabled;
    protected final SessionChecker session;
    protected final long sessionCheckInterval;
    protected final TimeUnit timeUnit;

    public BaseTracker(Builder builder) {
        threadCount = builder.threadCount;
        sessionCheckingEnabled = builder.sessionCheckingEnabled;
        sessionCheckInterval = builder.sessionCheckInterval;
        timeUnit = builder.timeUnit;
        session = new SessionChecker(timeUnit.toMillis(builder.sessionTimeout));
    }

    public void track(PushEvent event, boolean synchronous) {
        session.checkSession();
        Logger2.log("tracker", session.getSessionId() + " " + event);
    }

    public static class Builder {
        int threadCount = 2;
        boolean sessionCheckingEnabled = true;
        long sessionCheckInterval = 15;
        long sessionTimeout = 600;
        TimeUnit timeUnit = TimeUnit.SECONDS;
    }
}

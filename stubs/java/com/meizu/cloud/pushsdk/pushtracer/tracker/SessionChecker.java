// Stand-in for the push SDK tracker's session (com.meizu.cloud.pushsdk.pushtracer.tracker.SessionChecker): a new session after a pause longer than the timeout.
package com.meizu.cloud.pushsdk.pushtracer.tracker;

import java.util.UUID;

public class SessionChecker {
    private final long timeoutMillis;
    private String sessionId = UUID.randomUUID().toString();
    private long lastAccess = System.currentTimeMillis();

    public SessionChecker(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public synchronized void checkSession() {
        long now = System.currentTimeMillis();
        if (now - lastAccess > timeoutMillis) {
            sessionId = UUID.randomUUID().toString();
        }
        lastAccess = now;
    }

    public synchronized String getSessionId() {
        return sessionId;
    }
}

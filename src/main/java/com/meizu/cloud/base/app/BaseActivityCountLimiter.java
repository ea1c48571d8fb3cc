/*
 * Tracks open BaseActivity instances in registration order and finishes one when too many are
 * open. Weak references keep the map from holding activities alive, and keys are their hash codes.
 * BaseActivity calls register from onCreate and unregister from onDestroy, and finishAll closes
 * every entry that is still alive.
 */
package com.meizu.cloud.base.app;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

public class BaseActivityCountLimiter {

    private static LinkedHashMap<Integer, WeakReference<BaseActivity>> activities;

    static void register(BaseActivity activity) {
        if (activities == null) {
            activities = new LinkedHashMap<>();
        }
        // With six entries already present, the entry at position 1, the second registered, is
        // finished and removed before the new one is added.
        if (activities.size() > 5) {
            int shouldCloseKey = (int) activities.keySet().toArray()[1];
            WeakReference<BaseActivity> activityRef = activities.get(shouldCloseKey);
            if (activityRef != null) {
                Activity shouldCloseActivity = activityRef.get();
                shouldCloseActivity.finish();
            }
            activities.remove(shouldCloseKey);
        }
        activities.put(activity.hashCode(), new WeakReference<BaseActivity>(activity));
    }

    static void unregister(BaseActivity activity) {
        if (activities == null || activities.size() == 0) {
            return;
        }
        if (activities.containsKey(activity.hashCode())) {
            activities.remove(activity.hashCode());
        }
    }

    public static void finishAll() {
        if (activities == null || activities.size() <= 0) {
            return;
        }
        for (WeakReference<BaseActivity> activityRef : activities.values()) {
            if (activityRef == null) {
                continue;
            }
            BaseActivity activity = activityRef.get();
            // Entries that were already collected or are already finishing are skipped.
            if (activity == null || activity.isFinishing()) {
                continue;
            }
            activity.finish();
        }
    }
}

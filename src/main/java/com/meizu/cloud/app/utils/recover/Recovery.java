/*
 * Process-wide entry point, created lazily through the holder class on the first getInstance call,
 * that forwards recovery requests to one RecoveryImpl and records that a launch was attempted.
 * Every public method is synchronized on the instance, so the installed check, the flag write and
 * the launch run as one step.
 */
package com.meizu.cloud.app.utils.recover;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Recovery门面类，统一恢复操作入口
 */
public class Recovery {

    public static Recovery getInstance() {
        return SingletonHolder.instance;
    }

    private RecoveryImpl helper = new RecoveryImpl();

    /**
     * Set to true just before a launch and never reset here, so it stays true for the rest of the
     * process. It is set even when RecoveryImpl then fails to start the activity.
     */
    private boolean hasShownInCurrentAppLifecycle;

    public synchronized void recover(@NonNull Activity activity, @NonNull String packageName) {
        recover(activity, packageName, null);
    }

    public synchronized void recover(
        @NonNull Activity activity,
        @NonNull String packageName,
        @Nullable String className
    ) {
        if (helper == null) {
            return;
        }
        // An installed package returns here and leaves the flag unchanged.
        if (!helper.isPkgNotInstalled(activity, packageName)) {
            return;
        }

        hasShownInCurrentAppLifecycle = true;
        helper.recover(activity, packageName, className);
    }

    public synchronized void recover(@NonNull Application application, @NonNull String packageName) {
        recover(application, packageName, null);
    }

    public synchronized void recover(
        @NonNull Application application,
        @NonNull String packageName,
        @Nullable String className
    ) {
        if (helper == null) {
            return;
        }
        if (!helper.isPkgNotInstalled(application, packageName)) {
            return;
        }
        // Same rule as the Activity variant: the flag is set before the launch, whatever the
        // launch's outcome.
        hasShownInCurrentAppLifecycle = true;
        helper.recover(application, packageName, className);
    }

    public synchronized boolean isHasShownInCurrentAppLifecycle() {
        return hasShownInCurrentAppLifecycle;
    }

    private static class SingletonHolder {

        public static final Recovery instance = new Recovery();
    }

}

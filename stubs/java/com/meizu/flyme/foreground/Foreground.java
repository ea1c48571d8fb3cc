// Stand-in for the platform's foreground tracker (com.meizu.flyme.foreground.Foreground): follows activity lifecycles of the app.
package com.meizu.flyme.foreground;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class Foreground implements Application.ActivityLifecycleCallbacks {
    private static Foreground instance;

    private WeakReference<Activity> current;
    private int started;

    public static synchronized Foreground init(Application application) {
        if (instance == null) {
            instance = new Foreground();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static Foreground get() {
        return instance;
    }

    public static Foreground get(Application application) {
        if (instance == null && application != null) {
            return init(application);
        }
        return instance;
    }

    public Activity activity() {
        return current == null ? null : current.get();
    }

    public boolean isForeground() {
        return started > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (started > 0) {
            started--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity() == activity) {
            current = null;
        }
    }
}

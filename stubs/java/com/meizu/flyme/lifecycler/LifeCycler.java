// Stand-in for the platform's activity lifecycle listener helper (com.meizu.flyme.lifecycler.LifeCycler).
package com.meizu.flyme.lifecycler;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.meizu.flyme.lifecycler.func.Func1;

import java.util.ArrayList;
import java.util.List;

public class LifeCycler implements Application.ActivityLifecycleCallbacks {
    private final Activity activity;
    private final List<Func1<Activity>> stopped = new ArrayList<>();
    private final List<Func1<Activity>> destroyed = new ArrayList<>();
    private boolean registered;

    private LifeCycler(Activity activity) {
        this.activity = activity;
    }

    public static LifeCycler with(Activity activity) {
        return new LifeCycler(activity);
    }

    @SuppressWarnings("unchecked")
    public LifeCycler addOnActivityStoppedListener(Func1 listener) {
        stopped.add(listener);
        register();
        return this;
    }

    @SuppressWarnings("unchecked")
    public LifeCycler addOnActivityDestroyedListener(Func1 listener) {
        destroyed.add(listener);
        register();
        return this;
    }

    private void register() {
        if (!registered && activity != null) {
            registered = true;
            activity.getApplication().registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityStopped(Activity a) {
        if (a == activity) {
            for (Func1<Activity> f : new ArrayList<>(stopped)) {
                f.run(a);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity a) {
        if (a == activity) {
            for (Func1<Activity> f : new ArrayList<>(destroyed)) {
                f.run(a);
            }
            a.getApplication().unregisterActivityLifecycleCallbacks(this);
            registered = false;
        }
    }

    @Override
    public void onActivityCreated(Activity a, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity a) {
    }

    @Override
    public void onActivityResumed(Activity a) {
    }

    @Override
    public void onActivityPaused(Activity a) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle outState) {
    }
}

/*
 * Reports when the whole application moves between foreground and background by counting started
 * activities through the app's activity lifecycle callbacks. The count rises on each start and
 * falls on each stop. Going from 0 to 1 calls onForeground and from 1 to 0 calls onBackground, so
 * moving between two activities of the app fires neither. The listener is read at each event, and
 * nothing is reported until register runs.
 */
package com.meizu.flyme.quickcardsdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ForegroundWatcher {
    private ForegroundListener listener;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // Counts starts minus stops seen since register; an activity already started when
        // registering is not counted.
        private int cout = 0;

        @Override
        public void onActivityStarted(Activity activity) {
            cout++;
            if (cout == 1 && listener != null) listener.onForeground();
        }

        @Override
        public void onActivityStopped(Activity activity) {
            cout--;
            if (cout == 0 && listener != null) listener.onBackground();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public void register(Application app, ForegroundListener listener) {
        this.listener = listener;
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public interface ForegroundListener {
        void onForeground();

        void onBackground();
    }
}

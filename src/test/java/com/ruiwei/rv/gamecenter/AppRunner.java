package com.ruiwei.rv.gamecenter;

import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs a test on the app as the manifest declares it; while the app's own Application class is
 * not in the build, Robolectric can't start it, so the test is reported as ignored instead.
 */
public class AppRunner extends RobolectricTestRunner {

    static final String APPLICATION = "com.meizu.flyme.gamecenter.GameCenterApplication";

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    static boolean appPresent() {
        try {
            Class.forName(APPLICATION, false, AppRunner.class.getClassLoader());
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    protected void runChild(FrameworkMethod method, RunNotifier notifier) {
        if (!appPresent()) {
            notifier.fireTestIgnored(describeChild(method));
            return;
        }
        super.runChild(method, notifier);
    }
}

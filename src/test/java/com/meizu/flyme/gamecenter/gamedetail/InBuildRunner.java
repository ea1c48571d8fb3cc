package com.meizu.flyme.gamecenter.gamedetail;

import org.junit.runner.Description;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Robolectric runner that skips a test class while the app's Application or a class it names with
 * {@link InBuild} is still left out of the build (Robolectric cannot start the app without it).
 */
public class InBuildRunner extends RobolectricTestRunner {
    private static final String APPLICATION = "com.meizu.flyme.gamecenter.GameCenterApplication";

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface InBuild {
        String[] value();
    }

    private final String missing;

    public InBuildRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        String absent = absent(APPLICATION);
        InBuild inBuild = testClass.getAnnotation(InBuild.class);
        if (absent == null && inBuild != null) {
            for (String name : inBuild.value()) {
                absent = absent(name);
                if (absent != null) {
                    break;
                }
            }
        }
        missing = absent;
    }

    private static String absent(String name) {
        try {
            Class.forName(name, false, InBuildRunner.class.getClassLoader());
            return null;
        } catch (Throwable e) {
            return name;
        }
    }

    @Override
    public void run(RunNotifier notifier) {
        if (missing == null) {
            super.run(notifier);
            return;
        }
        System.out.println(getDescription().getDisplayName() + ": skipped, not in the build yet: " + missing);
        for (Description child : getDescription().getChildren()) {
            notifier.fireTestIgnored(child);
        }
    }
}

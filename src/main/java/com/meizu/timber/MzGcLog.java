package com.meizu.timber;

import android.util.Log;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import timber.log.Timber;

public class MzGcLog extends Timber.DebugTree {

    // Only DEBUG messages are forwarded to the default tree
    @Override
    protected void log(int priority, @Nullable String tag, @NotNull String message, @Nullable Throwable t) {
        if (priority == Log.VERBOSE) {
            return;
        }
        String logData = tag + ": " + message;
        // Info, warning, error and assert all fall to the default branch and are dropped without
        // being printed.
        switch (priority) {
            case Log.DEBUG:
                super.log( priority, tag, message, t );
                break;
            default:
                break;
        }

    }
}

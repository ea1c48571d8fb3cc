/*
 * Starts a service and catches any Throwable from startService, logging the target component and
 * the error as a warning instead of propagating it.
 */
package com.meizu.util;

import android.content.Context;
import android.content.Intent;

import timber.log.Timber;

public class ServiceUtils {
    public static void safeStartService(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (Throwable throwable) {
            Timber.w("start service: " + intent.getComponent() + "error: " + throwable);
        }
    }
}

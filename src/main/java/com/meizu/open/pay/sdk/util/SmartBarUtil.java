package com.meizu.open.pay.sdk.util;

import android.app.Activity;

/**
 * Fits the action bar to the device's smart bar; plain Android has none, so only the mode is
 * checked.
 */
public class SmartBarUtil {

    public static void fitActionBarForActivity(Activity activity, int mode) {
        if (activity == null || mode <= 0) {
            return;
        }
    }
}

package com.meizu.cloud.app.utils.popup;

import android.app.Activity;

public class Preconditions {

    public static boolean assertNotFinished(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean assertNotNull(Object object) {
        return object != null;
    }
}

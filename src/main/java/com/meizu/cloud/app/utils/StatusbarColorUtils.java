package com.meizu.cloud.app.utils;

import android.app.Activity;

public class StatusbarColorUtils {

    public static void setStatusBarDarkIcon(Activity activity, boolean dark) {
        ThemeUtils.setDarkStatusBarIcon(activity, dark);
    }
}

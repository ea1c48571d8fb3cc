package com.meizu.cloud.app.utils;

import android.content.Context;
import android.content.res.Configuration;

public class AndroidNightModeUtils {

    public static boolean isNightMode(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }
}

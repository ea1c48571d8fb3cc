package com.meizu.cloud.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The persisted campaign tasks, one entry per task type.
 */
public class ActivityTaskSPUtil {
    private static final String SP_NAME = "activity_task";

    private final SharedPreferences mSp;

    public ActivityTaskSPUtil(Context context) {
        mSp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void deleteItemByType(String type) {
        mSp.edit().remove(type).apply();
    }
}

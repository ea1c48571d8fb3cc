/*
 * Stores and reads one boolean in a private preferences file. It defaults to true when never set;
 * a null activity makes the setter do nothing and the getter return false.
 */
package com.meizu.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.meizu.flyme.gamecenter.sp.SharedPreferencesUtil;

public class ReminderUtil {

    public static final String REMINDER_PREFERENCES = "reminder_preferences";
    public static final String REMINDER_SWITHCER = "splash_reminder_switcher";

    /**
     * A null isChecked is unboxed by putBoolean and would throw NullPointerException.
     */
    public static void setShowReminder(Activity context, Boolean isChecked) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences(REMINDER_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(REMINDER_SWITHCER, isChecked);
        SharedPreferencesUtil.applyOrCommit(editor);
    }

    public static Boolean getShowReminder(Activity context) {
        if(context == null) {
            return false;
        }
        SharedPreferences preferences = context.getSharedPreferences(REMINDER_PREFERENCES, Context.MODE_PRIVATE);
        return preferences.getBoolean(REMINDER_SWITHCER, true);
    }
}

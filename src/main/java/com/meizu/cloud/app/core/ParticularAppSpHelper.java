/*
 * Reads and writes bookkeeping for named app lists in the private "particular_app_list"
 * preferences file. Each list's string set is stored under the list key itself. Its timestamps are
 * stored under that key plus ":last_edit_time" or ":last_request_time". Only the request time is
 * written here.
 */
package com.meizu.cloud.app.core;

import android.content.Context;

import com.meizu.flyme.gamecenter.sp.SharedPreferencesUtil;

import java.util.HashSet;
import java.util.Set;

public class ParticularAppSpHelper {
    private static final String SP_NAME = "particular_app_list";
    private static final String SP_PARTICULAR_APPS_EDIT_TIME = "last_edit_time";
    private static final String SP_PARTICULAR_APPS_REQUEST_TIME = "last_request_time";
    public static final String SP_VIE_APP_KEY = "vie_apps";
    public static final String SP_SYSTEM_APP_KEY = "system_apps";

    public static Set<String> getParticularAppsList(Context context, String key) {
        // Falls back to an empty set when nothing is stored under key.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getStringSet(key, new HashSet<>(0));
    }

    public static long getLastEditedTime(Context context, String key) {
        // For key "vie_apps" this reads "vie_apps:last_edit_time"; -1 means no value was stored.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(key + ":" + SP_PARTICULAR_APPS_EDIT_TIME, -1);
    }

    /**
     * Static synchronized, so saves made through this helper run one at a time.
     */
    public static synchronized void saveLastRequestTime(Context context, long time, String key) {
        SharedPreferencesUtil.applyOrCommit(context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong(key + ":" + SP_PARTICULAR_APPS_REQUEST_TIME, time));
    }

    public static long getLastRequestedTime(Context context, String key) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(key + ":" + SP_PARTICULAR_APPS_REQUEST_TIME, -1);
    }
}

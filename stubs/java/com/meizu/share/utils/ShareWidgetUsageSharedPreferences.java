// Stand-in for the share library's usage counts (com.meizu.share.utils.ShareWidgetUsageSharedPreferences): how often each target was chosen.
package com.meizu.share.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ComponentInfo;
import android.content.pm.ResolveInfo;

public class ShareWidgetUsageSharedPreferences {
    private static ShareWidgetUsageSharedPreferences instance;

    private final SharedPreferences preferences;

    private ShareWidgetUsageSharedPreferences(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("share_widget_usage", Context.MODE_PRIVATE);
    }

    public static synchronized ShareWidgetUsageSharedPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new ShareWidgetUsageSharedPreferences(context);
        }
        return instance;
    }

    private static String key(ResolveInfo info) {
        ComponentInfo ci = info.activityInfo != null ? info.activityInfo : info.serviceInfo;
        return ci == null ? null : ci.packageName + "/" + ci.name;
    }

    public synchronized void shareWidgetUsageCount(ResolveInfo info) {
        String key = key(info);
        if (key != null) {
            preferences.edit().putInt(key, preferences.getInt(key, 0) + 1).apply();
        }
    }

    public int getUsageCount(ResolveInfo info) {
        String key = key(info);
        return key == null ? 0 : preferences.getInt(key, 0);
    }
}

package com.meizu.cloud.app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The user's settings, as the settings screen stores them in the default preferences.
 */
public class SettingsManager {
    public static final String KEY_AUTO_INSTALL = "auto_install";
    public static final String KEY_DELETE_APK = "delete_apk";

    private final SharedPreferences mPreferences;

    private SettingsManager(Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SettingsManager getInstance(Context context) {
        return new SettingsManager(context);
    }

    public boolean contains(String key) {
        return mPreferences.contains(key);
    }

    public boolean isAutoInstall() {
        return mPreferences.getBoolean(KEY_AUTO_INSTALL, true);
    }

    public boolean isDeleteApk() {
        return mPreferences.getBoolean(KEY_DELETE_APK, true);
    }
}

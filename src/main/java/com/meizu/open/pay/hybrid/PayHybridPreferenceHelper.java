package com.meizu.open.pay.hybrid;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Versions of the unpacked pay bundle and of the downloaded config.
 */
public class PayHybridPreferenceHelper {
    private static final String PREF_NAME = "open_pay_hybrid";
    private static final String KEY_H5_RESOURCE_MODIFY = "h5_resource_modify";
    private static final String KEY_CONFIG_FILE_MODIFY = "config_file_modify";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static long readH5ResourceModify(Context context) {
        return prefs(context).getLong(KEY_H5_RESOURCE_MODIFY, 0);
    }

    public static void writeH5ResourceModify(Context context, long modify) {
        prefs(context).edit().putLong(KEY_H5_RESOURCE_MODIFY, modify).apply();
    }

    public static String readConfigFileModify(Context context) {
        return prefs(context).getString(KEY_CONFIG_FILE_MODIFY, null);
    }

    public static void writeConfigFileModify(Context context, String modify) {
        prefs(context).edit().putString(KEY_CONFIG_FILE_MODIFY, modify).apply();
    }
}

/*
 * Saves a boolean under permission_dialog in the default shared preferences; isPermissionDialog
 * returns true without reading that value or using its context.
 */
package com.meizu.cloud.app.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.meizu.flyme.gamecenter.sp.SharedPreferencesUtil;

public class PermissionUtil {

    private static final String KEY_PERMISSION_DIALOG = "permission_dialog";

    public static void setPermissionDialogAlways(Context context, boolean dialog) {
        SharedPreferencesUtil.applyOrCommit(PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putBoolean(KEY_PERMISSION_DIALOG, dialog));
    }

    public static boolean isPermissionDialog(Context context) {
        return true;
    }
}

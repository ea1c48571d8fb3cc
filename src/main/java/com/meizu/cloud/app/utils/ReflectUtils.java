package com.meizu.cloud.app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Parcelable;
import android.os.UserHandle;
import android.view.View;
import android.widget.Button;

import com.ruiwei.rv.gamecenter.R;

import java.lang.reflect.Method;

/**
 * Hidden platform calls, made by reflection; each gives a plain default when the platform
 * lacks the call.
 */
public class ReflectUtils {

    private static final int[] DIALOG_BUTTONS = {android.R.id.button1, android.R.id.button2, android.R.id.button3};

    public static Parcelable[] getVolumeList() {
        try {
            Class<?> storageManager = Class.forName("android.os.storage.StorageManager");
            Method method = storageManager.getMethod("getVolumeList", int.class, int.class);
            return (Parcelable[]) method.invoke(null, 0, 0);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Parcelable[] getVolumeList(int uid, String packageName) {
        try {
            Class<?> storageManager = Class.forName("android.os.storage.StorageManager");
            Method method = storageManager.getMethod("getVolumeList", int.class, int.class);
            int userId = (int) UserHandle.class.getMethod("getUserId", int.class).invoke(null, uid);
            return (Parcelable[]) method.invoke(null, userId, 0);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * A game shown in a small window over another app; its window has no status bar of its own.
     */
    public static boolean isGameWindowMode(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode();
    }

    public static void setButtonTextColor(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        int color = dialog.getContext().getResources().getColor(R.color.lists_dialog_button_color);
        for (int id : DIALOG_BUTTONS) {
            View view = dialog.findViewById(id);
            if (view instanceof Button) {
                ((Button) view).setTextColor(color);
            }
        }
    }
}

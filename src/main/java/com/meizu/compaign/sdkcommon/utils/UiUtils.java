/*
 * Adjusts an activity's status bar and navigation bar: dark or light icons, a translucent status
 * bar, the navigation bar colour and the content root's fitsSystemWindows. Hidden platform methods
 * and fields are reached by name through RInstance. Each of those calls sits in a try block, so a
 * missing member is only logged or printed and the caller does not crash. The methods are
 * independent and keep no state.
 */
package com.meizu.compaign.sdkcommon.utils;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.mason.meizu.reflect.RInstance;

/**
 * 统一管理状态栏、导航栏
 */
public class UiUtils {
    private static final String TAG = "UiUtils";

    /**
     * Chooses the path by API level. From Lollipop on, a setStatusBarDarkIcon method on the
     * activity is called. Below that, a flag bit in the window layout parameters is toggled.
     */
    public static void setDarkStatusBarIcon(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusBarIconForNew(activity, dark);
        } else {
            statusBarIconForOld(activity, dark);
        }
    }

    private static void statusBarIconForNew(Activity activity, boolean dark) {
        try {
            new RInstance(Activity.class, activity).execute("setStatusBarDarkIcon", new Object[]{boolean.class, dark});
        } catch (Exception e) {
            Log.e(TAG, "statusBarIconForNew: " + e.toString());
        }
    }

    /**
     * Reads the flag mask and the current flag word from the layout parameters by field name. It
     * then sets or clears only the mask's bits and leaves the other bits unchanged.
     */
    private static void statusBarIconForOld(Activity activity, boolean dark) {
        try {
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();

            RInstance rinstance = new RInstance(lp);
            int MEIZU_FLAG_DARK_STATUS_BAR_ICON = (Integer) rinstance.getValue("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            final int meizuFlags = (Integer) rinstance.getValue("meizuFlags");
            // Example: with a mask of 0x200 and flags of 0x1, dark gives 0x201 and light gives
            // 0x1.
            rinstance.setValue("meizuFlags", dark ? meizuFlags | MEIZU_FLAG_DARK_STATUS_BAR_ICON : meizuFlags & ~MEIZU_FLAG_DARK_STATUS_BAR_ICON);
            // The window only picks up the changed flag once the modified parameters are set
            // again.
            window.setAttributes(lp);
        } catch (Exception e) {
            Log.e(TAG, "statusBarIconForOld: " + e.toString());
        }
    }

    /**
     * 透明状态栏
     */
    public static void initWindowAttribute(Activity activity) {
        try {
            Window window = activity.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            RInstance instance = new RInstance(params);
            int flags = (int) instance.getValue("flags");
            instance.setValue("flags", (flags | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS));
        } catch (Exception e) {
            Log.e(TAG, "initWindowAttribute: " + e.toString());
        }
    }

    /**
     * 设置内容根视图的fitsSystemWindows属性
     */
    public static void fitSystemWindow(Activity activity, boolean fits) {
        // Only the first child of android.R.id.content is changed. If the content view is not a
        // ViewGroup or has no children, nothing happens.
        View view = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (view instanceof ViewGroup) {
            View realView = ((ViewGroup) view).getChildAt(0);
            if (realView != null) {
                realView.setFitsSystemWindows(fits);
            }
        }
    }

    public static void setNavigationBarColor(Activity activity, int color) {
        // Below Nougat the call is skipped without notice. Translucent navigation is cleared first
        // because a translucent navigation bar does not show the colour set by
        // setNavigationBarColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.setNavigationBarColor(color);
        }
    }

    public static void setNavigationDarkIcon(Activity activity, boolean isDark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }

        try {
            // setNavigationBarIconColor is looked up on Window. The argument array lists the
            // boolean parameter type followed by the value.
            new RInstance(Window.class, activity.getWindow()).execute("setNavigationBarIconColor",
                    new Object[]{boolean.class, isDark});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

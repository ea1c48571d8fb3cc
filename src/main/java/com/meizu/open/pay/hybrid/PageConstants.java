package com.meizu.open.pay.hybrid;

import android.content.Context;

import java.io.File;

/**
 * Debug switches of the pay pages: a marker file on the device storage turns them on.
 */
public class PageConstants {
    private static final String H5_DEBUG_FILE = "OpenPay/h5debug";
    private static final String PAGE_DEBUG_FILE = "OpenPay/pagedebug";

    /**
     * when set, pay always goes through the H5 pay page
     */
    public static boolean isH5PageDebug(Context context) {
        return marker(context, H5_DEBUG_FILE);
    }

    /**
     * when set, the pages may be loaded from the native debug folder
     */
    public static boolean isPageDebug(Context context) {
        return marker(context, PAGE_DEBUG_FILE);
    }

    private static boolean marker(Context context, String name) {
        try {
            File dir = context.getExternalFilesDir(null);
            return dir != null && new File(dir, name).exists();
        } catch (Exception e) {
            return false;
        }
    }
}

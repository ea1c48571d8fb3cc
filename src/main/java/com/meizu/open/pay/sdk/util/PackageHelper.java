package com.meizu.open.pay.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageHelper {

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean hasPackageInstalled(Context context, String packageName) {
        return packageName != null && getPackageInfo(context, packageName) != null;
    }

    /**
     * @return -1 when the package is not installed
     */
    public static int getAppVersionCode(Context context, String packageName) {
        PackageInfo info = packageName == null ? null : getPackageInfo(context, packageName);
        return info == null ? -1 : info.versionCode;
    }

    /**
     * @return "" when the package is not installed
     */
    public static String getAppVersionName(Context context, String packageName) {
        PackageInfo info = packageName == null ? null : getPackageInfo(context, packageName);
        return info == null || info.versionName == null ? "" : info.versionName;
    }
}

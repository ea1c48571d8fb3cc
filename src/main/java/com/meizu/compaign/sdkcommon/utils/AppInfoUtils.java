/*
 * Queries the package manager for one installed package by name. A package that is not found
 * becomes null, an empty version name, a zero version code, or a null icon, and is never thrown to
 * the caller.
 */
package com.meizu.compaign.sdkcommon.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class AppInfoUtils {

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            // Flags 0 asks for the basic PackageInfo only.
            info = manager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            info = null;
        }
        return info;
    }

    public static String getPackageVersionName(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        // For a missing package this returns "" rather than null, so callers cannot tell it from
        // an installed package whose versionName is empty.
        return info == null ? "" : info.versionName;
    }

    public static int getPackageVersionCode(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        // 0 also means not installed, so compare against 0 before treating it as a real version.
        return info == null ? 0 : info.versionCode;
    }

    public static Bitmap getPackageIcon(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            info = null;
        }
        if (info != null && info.applicationInfo != null) {
            Drawable drawable = info.applicationInfo.loadIcon(manager);
            // Only a BitmapDrawable icon yields a Bitmap; any other drawable type returns null
            // like a missing package.
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable)drawable).getBitmap();
            }
        }
        return null;
    }
}

package com.meizu.cloud.app.utils;

import android.content.Context;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.PackageManager;

public class PackageManagerUtils {

    private final PackageManager mPackageManager;

    public PackageManagerUtils(Context context) {
        mPackageManager = context.getApplicationContext().getPackageManager();
    }

    /**
     * @return 1 when the package is installed, 0 when it is not
     */
    public int isPackageInstalled(String packageName) {
        try {
            mPackageManager.getPackageInfo(packageName, 0);
            return 1;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * @return false when the platform refused the call
     */
    public boolean deletePackage(String packageName, IPackageDeleteObserver observer, int flags) {
        try {
            mPackageManager.deletePackage(packageName, observer, flags);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}

package com.meizu.cloud.app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The installed apps as the store sees them (package name to version code), and the version
 * comparison every install button rests on.
 */
public class XCenterContext {

    private static volatile XCenterContext sInstance;

    private final Context mContext;
    private final Map<String, Integer> mThinAppInfo = new ConcurrentHashMap<>();
    private Submiter mSubmiter;

    private XCenterContext(Context context) {
        mContext = context;
        List<PackageInfo> packages = PackageManagerHelper.getInstalledPackages(context);
        if (packages != null) {
            for (PackageInfo info : packages) {
                mThinAppInfo.put(info.packageName, info.versionCode);
            }
        }
    }

    public static XCenterContext init(Context context) {
        if (sInstance == null) {
            synchronized (XCenterContext.class) {
                if (sInstance == null) {
                    sInstance = new XCenterContext(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public static boolean isGameCenter(Context context) {
        return true;
    }

    public static boolean isAppCenter(Context context) {
        return !isGameCenter(context);
    }

    public Map<String, Integer> getThinAppInfo() {
        return mThinAppInfo;
    }

    /**
     * Records an app the installer has just installed or updated.
     */
    public void refreshThinApp(PackageInfo info, String installerPackageName) {
        if (info != null) {
            mThinAppInfo.put(info.packageName, info.versionCode);
        }
    }

    public void removeThinApp(String packageName) {
        if (packageName != null) {
            mThinAppInfo.remove(packageName);
        }
    }

    public boolean isAppInstalled(String packageName) {
        return !TextUtils.isEmpty(packageName)
                && PackageManagerHelper.queryPackageInfoByPackageName(mContext, packageName) != null;
    }

    /**
     * Compares the given version with the one installed now: NOT_INSTALL, UPGRADE when the given
     * one is newer, OPEN when they are the same, DOWNGRADE when it is older, and BUILD_IN for a
     * system app that is not older than the given version.
     */
    public CompareResult compareAppVersion(String packageName, int versionCode) {
        PackageInfo info = TextUtils.isEmpty(packageName) ? null
                : PackageManagerHelper.queryPackageInfoByPackageName(mContext, packageName);
        if (info == null) {
            mThinAppInfo.remove(packageName == null ? "" : packageName);
            return CompareResult.getCompareResult(Integer.MIN_VALUE);
        }
        mThinAppInfo.put(info.packageName, info.versionCode);
        if (info.applicationInfo != null
                && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                && (info.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0
                && info.versionCode >= versionCode) {
            return CompareResult.getCompareResult(Integer.MAX_VALUE);
        }
        return CompareResult.getCompareResult(Integer.signum(versionCode - info.versionCode));
    }

    public Submiter getSubmiter() {
        return mSubmiter;
    }
}

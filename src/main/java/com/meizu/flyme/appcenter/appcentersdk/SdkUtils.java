/*
 * Package-manager helpers: checking whether a package is installed, reading its version code,
 * choosing which app-center package name applies to the device, checking that package against a
 * minimum version, and launching an app by its launch intent.
 */
package com.meizu.flyme.appcenter.appcentersdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.meizu.flyme.appcenter.appcentersdk.utils.PhoneUtils;

import java.util.List;

@Keep
public class SdkUtils {

    private static final int MIN_SUPPORT_SDK_VERSION_MZ = 6009000;
    private static final int MIN_SUPPORT_SDK_VERSION_UNISOC = 11000000;
    private static final String APP_CENTER_MZ = "com.meizu.mstore";
    private static final String APP_CENTER_UNISOC = "com.ruiwei.mstore";

    /**
     * Scans every installed package linearly; an empty or null name returns false without a
     * lookup.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                if (packageInfos.get(i).packageName.equals(packageName)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Any failure, such as a package that is not installed, is printed and yields 0.
     */
    public static int getVersionCode(Context context, String appPackageName) {
        int versionCode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(appPackageName, 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    @Keep
    public static String getAppCenterPackageName(Context context){
        // The PhoneUtils device check picks which of the two package names applies.
        return PhoneUtils.isUnisocDevice(context) ? APP_CENTER_UNISOC : APP_CENTER_MZ;
    }


    /**
     * The package and its minimum version are picked by the same device check; an absent package
     * reads as version 0, so it is reported unsupported and logged.
     */
    public static boolean isAppCenterSupported(Context appCenterContext) {
        String packageName = getAppCenterPackageName(appCenterContext);
        int minSupportSdkVer = PhoneUtils.isUnisocDevice(appCenterContext) ? MIN_SUPPORT_SDK_VERSION_UNISOC : MIN_SUPPORT_SDK_VERSION_MZ;
        int versionCode = getVersionCode(appCenterContext, packageName);
        boolean isSupported = versionCode >= minSupportSdkVer;
        if (!isSupported) {
            Log.e(AppCenterSdk.TAG, "Not supported appcenter was found, packageName = [" + packageName + "], versionCode = [" + versionCode + "]");
        }
        return isSupported;
    }

    /**
     * Returns false when the package has no launch intent; NEW_TASK is needed because the context
     * may not be an Activity.
     */
    public static boolean launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);
            return true;
        }
        return false;
    }
}

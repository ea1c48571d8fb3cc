/*
 * Queries the package manager about the quick app platform package chosen by QuickCardManager's
 * core type, which indexes DirectServiceConstants.packageNames and mainActivities. It derives the
 * platform version number from the installed package's versionName. It also checks that the
 * package is installed and that its main activity is not disabled.
 */
package com.meizu.flyme.quickcardsdk.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.flyme.quickcardsdk.QuickCardManager;

public class QuickAppPlatformUtil {

    private static final String TAG = "QuickAppPlatformUtil";

    public static int getQuickAppPlatformVersion(Context context) {
        int platformVersion = 0;
        // A non-zero core type starts at 1080, but the parsed value overwrites it once the package
        // is found, so 1080 survives only when the package is missing.
        if (QuickCardManager.getInstance().getCoreType() != 0) {
            platformVersion = 1080;
        }
        try {
            PackageManager pm = context.getPackageManager();
            // Requires a non-null context, and only NameNotFoundException is caught.
            PackageInfo pi = pm.getPackageInfo(DirectServiceConstants.packageNames[QuickCardManager.getInstance().getCoreType()], 0);
            Log.d(TAG, pi.versionName);
            platformVersion = parsePlatformVersion(pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "quick app platform is not found ", e);
        }
        return platformVersion;
    }

    private static int parsePlatformVersion(String versionName) {
        if (TextUtils.isEmpty(versionName)) {
            return 0;
        }
        int platformVersion = 0;
        // Core type 1 splits on an underscore and other types split on a hyphen, and the second
        // piece is taken as the number. For example, "1.0-1070" gives 1070, while a name with no
        // separator fails the index and yields 0.
        String[] splits = versionName.split(QuickCardManager.getInstance().getCoreType() == 1 ?"_":  "-");
        try {
            platformVersion= Integer.valueOf(splits[1]);
        }catch (Throwable e){
            Log.e(TAG,"parse error"+e.getMessage());
        }
        return platformVersion;
    }

    /**
     * Both checks use the same core type, and the installation check runs first and
     * short-circuits.
     */
    public static boolean isSupportQuickAppService(Context context){
        return isAppInstalled(context,DirectServiceConstants.packageNames[QuickCardManager.getInstance().getCoreType()])&&
                isComponentEnabled(context,DirectServiceConstants.mainActivities[QuickCardManager.getInstance().getCoreType()]);
    }


    public static boolean isAppInstalled(Context context, String packagename) {
        if(context == null){
            return false;
        }
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "quick app platform is not found ", e);
            return false;
        }
    }

    public static boolean isComponentEnabled(Context context, String classname) {
        if(context == null){
            return false;
        }
        PackageManager pm = context.getPackageManager();
        ComponentName cn = new ComponentName(DirectServiceConstants.packageNames[QuickCardManager.getInstance().getCoreType()], classname);
        // Only COMPONENT_ENABLED_STATE_DISABLED returns false; the default state, the enabled
        // state and other disabled variants all count as enabled.
        return pm.getComponentEnabledSetting(cn) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }




}

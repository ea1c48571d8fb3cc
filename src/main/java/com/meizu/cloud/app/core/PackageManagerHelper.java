/*
 * Wraps PackageManager queries: listing installed packages through a short-lived cache, filtering
 * them by ApplicationInfo flags, looking up single packages, versions and labels, and loading app
 * icons as a Drawable or Bitmap. getInstalledPackages is the shared source for both filter
 * methods. Its list is held in static fields under a lock for about nine seconds, so filters may
 * see a list up to that old. Most single-package lookups turn a lookup failure into null, false, 0
 * or an empty string instead of throwing. The PARTICULAR_APPS set is either injected through
 * setParticularApps or loaded on the first isParticularApp call.
 */
package com.meizu.cloud.app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.Pair;

import com.meizu.cloud.common.reflect.util.ReflectionCache;
import com.meizu.thirdparty.glide.GlideApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

public class PackageManagerHelper {

    /**
     * Package names matched by isParticularApp. It stays null until it is injected or first
     * loaded.
     */
    private static Set<String> PARTICULAR_APPS;

    /**
     * Replaces the set outright. Passing null makes the next isParticularApp call reload it from
     * ParticularAppSpHelper.
     */
    public static void setParticularApps(Set<String> particularApps) {
        PARTICULAR_APPS = particularApps;
    }

    /**
     * Monitor guarding lastCheckedTime and installedPackageInfos. The empty array serves only as a
     * lock object.
     */
    private final static Object installedPackageInfosLock = new Object[0];
    /**
     * Time of the last successful fetch. The starting value of 0 forces a fetch on the first call.
     */
    private static long lastCheckedTime = 0;
    private static final long DONT_CHECK_IN_9_SECONDS = 9 * 1000;
    /**
     * Cached list, returned directly to every caller. A change made by one caller is seen by the
     * others until the next refresh.
     */
    private static List<PackageInfo> installedPackageInfos;

    public static List<PackageInfo> getInstalledPackages(Context context) {
        synchronized (installedPackageInfosLock) {
            List<PackageInfo> packageInfoList = installedPackageInfos;
            long curTime = System.currentTimeMillis();
            // Refreshes only when more than 9000 ms have passed. A call 5 s after the last fetch
            // gets the cached list; one 10 s after fetches again.
            if ((curTime - lastCheckedTime) > DONT_CHECK_IN_9_SECONDS) {
                try {
                    // Flags 0 requests basic PackageInfo; applicationInfo is still filled in, and
                    // the flag filters read it.
                    packageInfoList = context.getPackageManager().getInstalledPackages(0);
                    lastCheckedTime = curTime;
                    installedPackageInfos = packageInfoList;
                } catch (Exception e) {
                    Timber.w(e);
                    // On failure the caller gets a new empty list, while the old cache and
                    // timestamp stay unchanged. The next call therefore tries again.
                    return new ArrayList<>();
                }
            }
            return packageInfoList;
        }
    }

    /**
     * Presence is decided by whether getPackageInfo throws NameNotFoundException; the returned
     * info is discarded.
     */
    public static boolean isPackageInstalled(Context context, String pkg) {
        PackageManager packageManager = context.getPackageManager();

        try {
            packageManager.getPackageInfo(pkg,
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        return true;
    }


    /**
     * Filter codes accepted by both filter methods; any other value yields an empty list.
     */
    public static final int FILTER_ALL_APP = 0x00;

    public static final int FILTER_SYSTEM_APP = 0x01;

    public static final int FILTER_THIRD_APP = 0x02;

    public static final int FILTER_SDCARD_APP = 0x03;

    public static final int FILTER_SELF = 0x04;

    public static final int FILTER_THIRD_APP_WITH_PARTICULAR = 0x05;

    public static final int FILTER_GAME = 0x06;

    /**
     * Returns (packageName, versionCode) pairs for the packages that pass the filter, in the order
     * of the cached installed list.
     */
    public static List<Pair<String, Integer>> queryThinAppInfosWithFilter(Context context, int appfilter) {
        List<PackageInfo> installedPackages = getInstalledPackages(context);
        List<Pair<String, Integer>> resultList = new ArrayList<>();
        resultList.clear();
        switch (appfilter) {
            case FILTER_ALL_APP:
                resultList.clear();
                for (PackageInfo packageInfo : installedPackages) {
                    resultList.add(Pair.create(packageInfo.packageName, packageInfo.versionCode));
                }

                return resultList;
            case FILTER_SYSTEM_APP:
                resultList.clear();
                for (PackageInfo packageInfo : installedPackages) {
                    // System apps are those with FLAG_SYSTEM set.
                    if (!((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)) {
                        resultList.add(Pair.create(packageInfo.packageName, packageInfo.versionCode));
                    }
                }

                return resultList;
            case FILTER_THIRD_APP:
                resultList.clear();
                for (PackageInfo packageInfo : installedPackages) {
                    // Third-party apps have neither FLAG_SYSTEM nor FLAG_UPDATED_SYSTEM_APP set,
                    // and this app itself is excluded.
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                            && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0
                            && !packageInfo.packageName.equals(context.getPackageName())) {
                        resultList.add(Pair.create(packageInfo.packageName, packageInfo.versionCode));
                    }

                }

                return resultList;
            case FILTER_SDCARD_APP:
                resultList.clear();
                for (PackageInfo packageInfo : installedPackages) {
                    // Apps whose FLAG_EXTERNAL_STORAGE bit is set.
                    if (!((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == 0)) {
                        resultList.add(Pair.create(packageInfo.packageName, packageInfo.versionCode));
                    }
                }

                return resultList;
            case FILTER_THIRD_APP_WITH_PARTICULAR:
                resultList.clear();
                for (PackageInfo packageInfo : installedPackages) {
                    // Same flag test as FILTER_THIRD_APP, but this app itself is kept.
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                            && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
                        resultList.add(Pair.create(packageInfo.packageName, packageInfo.versionCode));
                    }

                }

                return resultList;
            case FILTER_GAME:
                resultList.clear();
                for (PackageInfo packageInfo : installedPackages) {
                    // Keeps packages whose flags contain the bit 33554432, excluding this app.
                    if ((packageInfo.applicationInfo.flags & 33554432) == 33554432
                            && (!packageInfo.packageName.equals(context.getPackageName()))) {
                        resultList.add(Pair.create(packageInfo.packageName, packageInfo.versionCode));
                    }

                }

                return resultList;
            default:
                resultList.clear();
                return resultList;
        }
    }

    /**
     * Applies the same filter codes as the pair form but returns full PackageInfo objects.
     * FILTER_ALL_APP copies the whole cached list into a new list.
     */
    public static List<PackageInfo> queryPackageInfosWithFilter(Context context,
                                                                int appfilter) {
        List<PackageInfo> installedPackages = getInstalledPackages(context);

        List<PackageInfo> resultList = new ArrayList<>();
        resultList.clear();
        switch (appfilter) {
            case FILTER_ALL_APP:
                resultList.clear();
                resultList.addAll(installedPackages);

                return resultList;
            case FILTER_SYSTEM_APP:
                resultList.clear();
                for (PackageInfo packageInfo : installedPackages) {
                    if (!((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)) {
                        resultList.add(packageInfo);
                    }
                }

                return resultList;
            case FILTER_THIRD_APP:
                resultList.clear();
                for (PackageInfo packageInfo : installedPackages) {
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                            && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0
                            && !packageInfo.packageName.equals(context.getPackageName())) {
                        resultList.add(packageInfo);
                    }

                }

                return resultList;
            case FILTER_SDCARD_APP:
                resultList.clear();
                for (PackageInfo packageInfo : installedPackages) {
                    if (!((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == 0)) {
                        resultList.add(packageInfo);
                    }
                }

                return resultList;
            case FILTER_THIRD_APP_WITH_PARTICULAR:
                resultList.clear();
                for (PackageInfo packageInfo : installedPackages) {
                    // Unlike the pair variant, this case also drops packages whose flags contain
                    // bit 0x100, and it keeps this app itself.
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                            && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0
                            && (packageInfo.applicationInfo.flags & 0x100) == 0) {
                        resultList.add(packageInfo);
                    }

                }

                return resultList;
            case FILTER_GAME:
                resultList.clear();
                for (PackageInfo packageInfo : installedPackages) {
                    if ((packageInfo.applicationInfo.flags & 33554432) == 33554432
                            && (!packageInfo.packageName.equals(context.getPackageName()))) {
                        resultList.add(packageInfo);
                    }
                }

                return resultList;
            default:
                resultList.clear();

                return resultList;
        }
    }

    /**
     * Linear scan of the set using equals. The set is loaded on first use when nothing has been
     * injected.
     */
    public static boolean isParticularApp(String packageName, Context context) {
        if (PARTICULAR_APPS == null) {
            // Loads the set stored under the key system_apps through ParticularAppSpHelper.
            PARTICULAR_APPS = ParticularAppSpHelper.getParticularAppsList(context, "system_apps");
        }
        for (String app : PARTICULAR_APPS) {
            if (app.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static PackageInfo queryPackageInfoByPackageName(Context context,
                                                            String packageName) {
        PackageInfo packageInfo = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            // Flags 0 requests no extra data. NameNotFoundException leaves the result null for a
            // package that is not installed.
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // not installed, return null
        }
        return packageInfo;
    }

    public static PackageInfo queryPackageInfoByApkPath(Context context,
                                                        String path) {
        PackageManager packageManager = context.getPackageManager();
        // Reads the manifest of an APK file that need not be installed. getPackageArchiveInfo
        // returns null when the file can't be parsed, and loadApkPackageName then returns null
        // too.
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(path, 0);
        return packageInfo;
    }

    public static String loadApkPackageName(Context context,
                                            String apkPath) {
        PackageInfo packageInfo = queryPackageInfoByApkPath(context, apkPath);
        if (packageInfo != null) {
            return packageInfo.packageName;
        }
        return null;
    }

    /**
     * Returns the icon as PackageManager supplies it, or null when the package is not installed.
     */
    public static Drawable loadAppIcon(Context context,
                                       String packageName) {
        Drawable appIcon = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            appIcon = packageManager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException x) {
            Timber.w(x);
            appIcon = null;
        }
        return appIcon;
    }

    /**
     * Returns a Bitmap of the app icon, or null when the context is null, the package is missing,
     * or any step throws.
     */
    public static Bitmap loadAppIconBitmap(Context context,
                                           String packageName) {
        if (context == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            Context ctx = context.getApplicationContext();
            PackageManager pm = ctx.getPackageManager();
            Drawable icon = pm.getApplicationIcon(packageName);
            int sdkVersion = Build.VERSION.SDK_INT;
            // Below API 26 the icon is cast to BitmapDrawable. Any other drawable type makes the
            // cast throw, and the catch below leaves the result null.
            if (sdkVersion < Build.VERSION_CODES.O) {
                BitmapDrawable iconDrawable = (BitmapDrawable) icon;
                bitmap = iconDrawable.getBitmap();
            } else {
                // From API 26 icons may also be adaptive. Drawable types other than these two
                // leave the bitmap null.
                if (icon instanceof BitmapDrawable) {
                    BitmapDrawable iconDrawable = (BitmapDrawable) icon;
                    bitmap = iconDrawable.getBitmap();
                } else if (icon instanceof AdaptiveIconDrawable) {
                    AdaptiveIconDrawable iconDrawabale = (AdaptiveIconDrawable) icon;
                    // Background and foreground are stacked in a LayerDrawable and drawn at its
                    // intrinsic size, without the adaptive mask.
                    LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{iconDrawabale.getBackground(), iconDrawabale.getForeground()});
                    int width = layerDrawable.getIntrinsicWidth();
                    int height = layerDrawable.getIntrinsicHeight();
                    // First asks Glide's bitmap pool for a reusable bitmap of that size; a new
                    // ARGB_8888 bitmap is created only when the pool returns null.
                    bitmap = GlideApp.get(context).getBitmapPool().get(width, height, Bitmap.Config.ARGB_8888);
                    if (bitmap == null) {
                        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    }
                    Canvas canvas = new Canvas(bitmap);
                    // Setting the bounds to the canvas size makes the layers fill the whole
                    // bitmap.
                    layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    layerDrawable.draw(canvas);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Drawable loadRawAppIcon(Context context,
                                          String packageName) {
        PackageInfo packageInfo = queryPackageInfoByPackageName(context,
                packageName);
        return loadRawAppIcon(context, packageInfo);
    }

    /**
     * Loads the icon straight from the APK at sourceDir. It uses a new AssetManager and a
     * Resources object built with this context's display metrics and configuration, so the
     * drawable is resolved for the current screen.
     */
    public static Drawable loadRawAppIcon(Context context,
                                          PackageInfo packageInfo) {
        Drawable appIcon = null;
        if (packageInfo != null) {
            AssetManager assetManager;
            try {
                // addAssetPath is called through ReflectionCache to point the new AssetManager at
                // the package's APK.
                assetManager = AssetManager.class.newInstance();
                ReflectionCache.build()
                        .getMethod(assetManager.getClass(), "addAssetPath", String.class)
                        .invoke(assetManager, packageInfo.applicationInfo.sourceDir);
                Resources supResources = context.getResources();
                Resources sysApkResources = new Resources(assetManager,
                        supResources.getDisplayMetrics(),
                        supResources.getConfiguration());
                // An icon id of 0 means no icon is declared, so the result stays null.
                if (packageInfo.applicationInfo.icon != 0) {
                    appIcon = sysApkResources.getDrawable(packageInfo.applicationInfo.icon);
                }
            } catch (Exception e) {
                Timber.w(e);
                // Any failure on the reflective path falls back to the icon from PackageManager.
                return loadAppIcon(context, packageInfo.packageName);
            }
        }

        return appIcon;
    }

    /**
     * Null when the package is not installed or has no launcher activity.
     */
    public static Intent findLauncherIntentByPackageName(Context context,
                                                         String packageName) {
        PackageManager packageManager = context.getPackageManager();
        Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
        return launchIntent;
    }

    /**
     * Returns this app's own ApplicationInfo including metaData, or null if the lookup fails.
     */
    public static ApplicationInfo getApplicationInfoWithMetaData(Context context) {
        ApplicationInfo info;
        try {
            info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA); //128
            return info;
        } catch (PackageManager.NameNotFoundException e) {
            Timber.w(e);
        }
        return null;
    }

    public static ApplicationInfo getApplicationInfo(Context context, String packageName) {
        ApplicationInfo info;
        try {
            info = context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);//128
            return info;
        } catch (PackageManager.NameNotFoundException e) {
            Timber.w(e);
        }
        return null;
    }

    /**
     * Takes the ApplicationInfo from a PackageInfo fetched without GET_META_DATA; null when the
     * package is not installed.
     */
    public static ApplicationInfo getApplicationInfo2(Context context, String packageName) {
        PackageInfo packageInfo = queryPackageInfoByPackageName(context, packageName);
        return packageInfo != null ? packageInfo.applicationInfo : null;
    }

    /**
     * Returns an empty string when the lookup fails. versionName can itself be null even for an
     * installed package.
     */
    public static final String getAppVersionString(Context context, String packageName) {
        String appVersionString = "";
        try {
            appVersionString = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            Timber.w(e);
        }
        return appVersionString;
    }


    /**
     * Returns 0 when the package is missing or any exception occurs; reads the int versionCode
     * field.
     */
    public static final int getAppVersionCode(Context context, String packageName) {
        int appVersionCode = 0;
        try {
            appVersionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            Timber.w(e);
        }
        return appVersionCode;
    }


    /**
     * Returns the label that PackageManager shows for this app, or an empty string when the lookup
     * fails.
     */
    public static final String getContextAppName(Context context) {
        String appName = "";
        try {
            PackageManager pm = context.getPackageManager();
            appName = pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            Timber.w(e);
        }
        return appName;
    }

    /**
     * Returns false when the package is missing or any exception occurs.
     */
    public static final boolean isSysApp(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return isSysApp(pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA));
        } catch (Exception e) {
            Timber.w(e);
            return false;
        }
    }

    public static final boolean isSysApp(ApplicationInfo appInfo) {
        return ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    /**
     * True only when the one named package is installed. getPackageInfo throws rather than
     * returning null for a missing package, so the catch yields false.
     */
    public static final boolean isAppCenterInstall(Context context) {
        String uMstore = "com.meizu.mstore";
        try {
            if (context.getPackageManager().getPackageInfo(uMstore, 0) != null) {
                return true;
            }
        } catch (Exception e) {
            Timber.w(e);
        }
        return false;
    }
}

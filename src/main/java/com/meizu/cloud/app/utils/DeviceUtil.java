/*
 * Gathers device identity, build facts, and screen and bar sizes, mostly by reading system
 * properties or vendor platform classes through reflection and falling back to standard Android
 * APIs. Results are cached lazily in static fields, where null, empty or -1 means not yet known.
 * Some caches keep a failure result, while others leave the field unset so that the next call
 * tries again. Screen size works differently: it stays -1 until initScreen runs, and the getters
 * only read what initScreen stored.
 */
package com.meizu.cloud.app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.meizu.cloud.base.app.BaseApplication;
import com.meizu.cloud.common.reflect.SystemProperties;
import com.meizu.cloud.common.reflect.util.ReflectHelper;
import com.meizu.flyme.openidsdk.OpenIdHelper;

import flyme.support.v7.util.ResourceUtils;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

public class DeviceUtil {
    private static final String TAG = "DeviceUtil";

    public static final String PROPERTY_KEY_USE_FLYME_ICON_STYLE = "persist.sys.use.flyme.icon";

    /**
     * Shared by getModel and getDeviceOsVersion, which fill it the same way, so whichever runs
     * first sets the value that both return.
     */
    private static String sPhoneModel;
    private static String encryptImei;
    private static String encryptSn;
    /**
     * Set once the matching encrypted value has been looked up, so an empty lookup result is kept
     * rather than retried.
     */
    private static AtomicBoolean encryptImeiInited = new AtomicBoolean(false);
    private static AtomicBoolean encryptSnInited = new AtomicBoolean(false);
    private static volatile String sPhoneIMEI;
    private static String sPhoneSn;

    /**
     * Zero-length array used only as a monitor, guarding the width and height pair so that readers
     * see both values from the same initScreen call.
     */
    private final static Object[] sScreenSizeLock = new Object[0];
    private static volatile int sScreenWidth = -1;
    private static volatile int sScreenHeight = -1;

    /**
     * -1 means not yet measured; the first caller's context fixes the value for the rest of the
     * process.
     */
    private static int sActionBarHeight = -1;
    private static int sStatusBarHeight = -1;

    private static String sFlymeThemeOs = null;
    private static final String CLASS_NAME_BUILD_EXT = "android.os.BuildExt";
    /**
     * Tri-state caches: null means not yet determined; otherwise the stored answer is returned
     * without another lookup.
     */
    private static Boolean sIsFlymeRom;
    private static Boolean sIsAliRom = null;
    private static Boolean sIsProductInternational = null;
    private static Boolean sIsYunosProject = null;

    public static String getPhoneIMEI(Context context) {
        // The lookup runs only while the cached value is empty, so a failed lookup is repeated on
        // the next call.
        if (TextUtils.isEmpty(sPhoneIMEI)) {
            try {
                // Three sources are tried in order, each only if the previous one left the value
                // empty: a static no-argument vendor call, then a vendor call with the context and
                // slot 0, then the platform TelephonyManager. The first two swallow any exception.
                sPhoneIMEI = (String) ReflectHelper.invokeStatic("android.telephony.MzTelephonyManager",
                        "getDeviceId", null, null);
            } catch (Exception e) {
            }
            if (TextUtils.isEmpty(sPhoneIMEI)) {
                try {
                    sPhoneIMEI = (String) ReflectHelper.invokeStatic("com.meizu.telephony.MzTelephonymanager",
                            "getDeviceId", new Class<?>[]{Context.class, int.class},
                            new Object[]{context, 0});
                } catch (Exception e) {
                }
            }
            if (TextUtils.isEmpty(sPhoneIMEI)) {
                try {
                    // Without phone-state permission this throws SecurityException, which is
                    // logged and leaves the value empty.
                    sPhoneIMEI = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                } catch (SecurityException e) {
                    Timber.w(e);
                }
            }
            Timber.i("Get Mz Phone IMEI %s", sPhoneIMEI);
        }
        return sPhoneIMEI;
    }

    private static boolean hasReadPhoneStatePermission(Context context) {
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }


    public static void setPhoneIMEI(String imei) {
        // Replaces the cache; passing null or empty makes the next getPhoneIMEI perform the lookup
        // again.
        sPhoneIMEI = imei;
    }

    public static String getOaid(Context context) {
        // An empty OAID falls back to the Android ID, so the returned value may come from either
        // source.
        String oaid = OpenIdHelper.getOAID(context);
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }
        return getAndroidId(context);
    }

    public static String getAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static boolean hasCutout(Context context) {
        try {
            Resources resources = context.getResources();
            // getIdentifier returns 0 when the framework defines no such resource, which leads to
            // false, as does any exception.
            int resourceId = resources.
                    getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");

            String cutoutSpec = resourceId > 0 ? resources.getString(resourceId) : null;
            return cutoutSpec != null && !TextUtils.isEmpty(cutoutSpec);
        } catch (Exception e) {
            Timber.w("Can not update hasDisplayCutout. %s", e.toString());
        }
        return false;
    }

    public static String getPhoneSn(Context context) {
        if (sPhoneSn == null) {
            // On API 26 and later, Build.getSerial can throw SecurityException without permission,
            // which leaves the cache null so that the next call retries; older releases read the
            // ro.serialno property.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    sPhoneSn = Build.getSerial();
                } catch (SecurityException e) {
                    Timber.w(e);
                }
            } else {
                sPhoneSn = SystemProperties.get(context, "ro.serialno");
            }
            Timber.i("Get Mz Phone SN " + sPhoneSn + "XXX");
        }
        // A null or empty result is reported as "unknown", but only a null cache triggers a new
        // lookup; an empty string stays cached.
        return TextUtils.isEmpty(sPhoneSn) ? "unknown" : sPhoneSn;
    }

    public static String getSystemVersionString(Context context) {
        try {
            String mzMaskVersion = SystemProperties.get(context, "ro.build.mask.id");
            // Any non-null property value, including an empty one, is returned in preference to
            // Build.DISPLAY.
            if (mzMaskVersion != null) {
                return mzMaskVersion;
            }
        } catch (Exception e) {
            Timber.w(e);
        }
        return Build.DISPLAY;
    }

    public static String getSystemDisplayVersion() {
        return Build.DISPLAY;
    }

    public static String generateDevice(String deviceId, String subSysId) {
        String systemDeviceId = deviceId;
        // An empty id becomes fifteen zeros: ("", "abc") gives 000000000000000_abc, and ("123",
        // null) gives 123.
        if (TextUtils.isEmpty(systemDeviceId)) {
            systemDeviceId = "000000000000000";
        }

        StringBuilder builder = new StringBuilder(100);
        builder.append(systemDeviceId);
        if (!TextUtils.isEmpty(subSysId)) {
            builder.append("_").append(subSysId);
        }

        return builder.toString();
    }

    public static void initScreen(Context context) {
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // Both dimensions are written together under the lock; until this runs, every getter
        // returns -1 and getScreen returns -1x-1.
        synchronized (sScreenSizeLock) {
            // 屏幕宽度
            sScreenWidth = wm.getDefaultDisplay().getWidth();
            // 屏幕高度
            sScreenHeight = wm.getDefaultDisplay().getHeight();
        }
    }

    public static int getScreenWidth() {
        synchronized (sScreenSizeLock) {
            return sScreenWidth;
        }
    }

    public static int getScreenHeight() {
        synchronized (sScreenSizeLock) {
            return sScreenHeight;
        }
    }

    public static String getScreen() {
        StringBuilder builder = new StringBuilder(20);
        synchronized (sScreenSizeLock) {
            builder.append(sScreenWidth).append("x").append(sScreenHeight);
            return builder.toString();
        }
    }

    public static String getLanguageLocal() {
        StringBuilder builder = new StringBuilder(10);
        // Builds language-COUNTRY, e.g. en-US for an English US locale; with no country, the
        // result keeps the trailing hyphen, e.g. en-.
        if (!TextUtils.isEmpty(Locale.getDefault().getLanguage())) {
            builder.append(Locale.getDefault().getLanguage().toLowerCase()).append("-");
        }
        if (!TextUtils.isEmpty(Locale.getDefault().getCountry().toUpperCase())) {
            builder.append(Locale.getDefault().getCountry().toUpperCase());
        }
        return builder.toString();
    }

    public static String getModel() {
        if (TextUtils.isEmpty(sPhoneModel)) {
            // On Flyme, the vendor model field is read by reflection; an empty value, or "unknown"
            // in any letter case, falls back to Build.MODEL.
            if (!DeviceUtil.isFlymeRom()) {
                sPhoneModel = Build.MODEL;
            } else {
                try {
                    sPhoneModel = (String) ReflectHelper.getStaticField("android.os.BuildExt", "MZ_MODEL");
                } catch (Exception e) {
                    Timber.d(e);
                }
            }
            if (TextUtils.isEmpty(sPhoneModel) || "unknown".equals(sPhoneModel.toLowerCase())) {
                sPhoneModel = Build.MODEL;
            }
        }
        return sPhoneModel;
    }

    public static synchronized boolean isFlymeRom() {
        if (sIsFlymeRom != null) {
            return sIsFlymeRom;
        }
        try {
            // A null from the reflective call fails on unboxing and, like any other exception,
            // returns false without caching, so later calls try again; a real answer is cached for
            // good.
            sIsFlymeRom = ((Boolean) ReflectHelper.invokeStatic(CLASS_NAME_BUILD_EXT, "isFlymeRom", null)) ? Boolean.TRUE
                    : Boolean.FALSE;
            return sIsFlymeRom;
        } catch (Exception e) {
            Timber.d(e);
        }
        return false;
    }

    private static int getFlymeActionBarHeight(Context context) {
        return ResourceUtils.getAppCompatActionBarHeight(context);
    }

    public static int getActionBarHeight(Context context) {
        if (sActionBarHeight < 0) {
            sActionBarHeight = ResourceUtils.getAppCompatActionBarHeight(context);
        }
        return sActionBarHeight;
    }

    public static int getStatusBarHeight(Context context) {
        if (sStatusBarHeight < 0) {
            sStatusBarHeight = ResourceUtils.getStatusBarHeight(context);
        }
        return sStatusBarHeight;
    }

    public static int getActionBarStatusBarHeight(Context context) {
        // In game window mode, only the action bar height is returned, with no status bar height
        // added.
        if (context instanceof Activity && ReflectUtils.isGameWindowMode((Activity) context)) {
            return getActionBarHeight(context);
        }
        return getActionBarHeight(context) + getStatusBarHeight(context);
    }

    public static boolean isLollipopLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static String getDeviceMac(Context context) {
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        return info.getMacAddress();
    }

    public static String getDeviceMzosfull(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceOsVersion(Context context) {

        if (TextUtils.isEmpty(sPhoneModel)) {
            if (!DeviceUtil.isFlymeRom()) {
                sPhoneModel = Build.MODEL;
            } else {
                try {
                    sPhoneModel = (String) ReflectHelper.getStaticField("android.os.BuildExt", "MZ_MODEL");
                } catch (Exception e) {
                    Timber.w(e);
                }
            }
            if (TextUtils.isEmpty(sPhoneModel) || "unknown".equals(sPhoneModel.toLowerCase())) {
                sPhoneModel = Build.MODEL;
            }
        }
        return sPhoneModel;
    }

    @SuppressWarnings("deprecation")
    public static String getDeviceStorage(Context context) {
        File file = Environment.getDataDirectory();
        StatFs statFs = new StatFs(file.getPath());
        long blockSize = statFs.getBlockSize();
        long blockCount = statFs.getBlockCount();
        // Total size of the data partition is block count times block size, e.g. 1,000,000 blocks
        // of 4096 bytes is 4,096,000,000 bytes before formatting.
        return Formatter.formatFileSize(context, blockCount * blockSize);
    }

    public static String getDeviceOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimOperatorName();
    }

    public static String getDeviceRoot() {
        // Returns "1" when an su binary exists at either path and "0" otherwise.
        int result = 0;
        try {
            File file = new File("/system/bin/su");
            if (file.exists()) {
                result = 1;
            }
            file = new File("/system/xbin/su");
            if (file.exists()) {
                result = 1;
            }
        } catch (Exception e) {
            Timber.w(e);
        }
        return String.valueOf(result);
    }

    public static boolean isLollipopOrBigger() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isLollipopMR1OrBigger() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public static String getFlymeThemeOs() {
        if (sFlymeThemeOs == null) {
            try {
                sFlymeThemeOs = (String) ReflectHelper.getStaticField(
                        "android.content.res.flymetheme.FlymeThemeUtils", "FLYME_THEME_OS");
            } catch (NoSuchFieldException e) {
                Timber.d(e);
            } catch (IllegalArgumentException e) {
                Timber.d(e);
            } catch (Exception e) {
                Timber.d(e);
            }
            // The default "5" is cached too, so a failed reflective read is never retried.
            if (sFlymeThemeOs == null) {
                sFlymeThemeOs = "5";
            }
        }
        return sFlymeThemeOs;
    }

    public static boolean isAliRom(Context context) {
        try {
            if (sIsAliRom != null) {
                return  sIsAliRom;
            }

            String value = SystemProperties.get(context, "ro.yunos.project");
            // parseBoolean is true only for "true" in any letter case; the result is cached, but
            // an exception returns false and leaves the cache null.
            sIsAliRom = !TextUtils.isEmpty(value) && Boolean.parseBoolean(value);
            return sIsAliRom;
        } catch (Exception e) {
            Timber.w(e);
        }
        return false;
    }

    public static boolean isProductInternational() {
        try {
            if (sIsProductInternational != null) {
                return sIsProductInternational;
            }

            // A null from the call is stored and then fails on unboxing in the return; the catch
            // answers false, and the null cache makes the next call retry.
            sIsProductInternational = (Boolean) ReflectHelper.invokeStatic(CLASS_NAME_BUILD_EXT, "isProductInternational", null);
            return sIsProductInternational;
        } catch (Exception e) {
            Timber.d(e);
        }
        return false;
    }

    public static boolean isYunosProject() {
        if (sIsYunosProject != null) {
            return sIsYunosProject;
        }
        try {
            sIsYunosProject = (Boolean) ReflectHelper.getStaticField(
                    "flyme.config.FlymeFeature", "YUNOS_PROJECT");
        } catch (Exception e) {
            // Unlike isAliRom, a failed read is cached as false; this flag comes from a static
            // feature field rather than a system property.
            sIsYunosProject = false;
        }
        return sIsYunosProject;
    }

    public static String getUserAgent() {
        return System.getProperty("http.agent");
    }

    public static void setFullScreen(Activity activity, boolean fullscreen) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (fullscreen) {
            // Only the fullscreen bit is set or cleared, leaving other flags alone; setAttributes
            // then makes the window apply the changed params.
            params.flags |= bits;
        } else {
            params.flags &= ~bits;
        }
        win.setAttributes(params);
    }

    public static boolean isUserFlymeIcon(Context context) {
        try {
            // An unset property defaults to "true", so only an explicit other value, compared
            // case-sensitively, turns the vendor icon style off.
            String value = SystemProperties.get(context, PROPERTY_KEY_USE_FLYME_ICON_STYLE, "true");
            return value.equals("true");
        } catch (Exception e) {
            Timber.w(e);
        }
        return false;
    }

    public static int getTaskLimitCount(Context context) {
        final String propertyDownloadLimitCount = "persist.sys.mstore.dl.num";
        final int defaultTaskLimitCount = 2;
        try {
            String valStr = SystemProperties.get(context, propertyDownloadLimitCount);
            if (!TextUtils.isEmpty(valStr)) {
                // Only 1 and 2 are accepted: "5" or "0" fall back to 2, and non-numeric text
                // throws NumberFormatException, which is caught below and also gives 2.
                int val = Integer.valueOf(valStr);
                if (val <=0 || val >= 3) {
                    val = defaultTaskLimitCount;
                }
                return val;
            }
        } catch (Exception e) {
            Timber.w(e);
        }
        return defaultTaskLimitCount;
    }

    public static String getBrand() {
        // Cached once non-empty; the property falls back to "unknown" when unset and is read with
        // the application context rather than a caller's.
        if (!TextUtils.isEmpty(sBrand)) {
            return sBrand;
        }
        sBrand = SystemProperties.get(BaseApplication.getContext(), "ro.product.other.brand", "unknown");
        return sBrand;
    }

    private static String sBrand;

    public static String getEncryptImei(Context context) {
        // The flag is checked before the lookup and set after it, so threads arriving together may
        // each run it; after that, even an empty result is kept and returned as an empty string.
        if (!encryptImeiInited.get()) {
            encryptImei = EncryptDevice.getEncryptImei(context);
            encryptImeiInited.compareAndSet(false, true);
        }
        return TextUtils.isEmpty(encryptImei) ? "" : encryptImei;
    }

    public static String getEncryptSn(Context context) {
        if (!encryptSnInited.get()) {
            encryptSn = EncryptDevice.getEncryptSn(context);
            encryptSnInited.compareAndSet(false, true);
        }
        return TextUtils.isEmpty(encryptSn) ? "" : encryptSn;
    }

    public static boolean isFlyme5OrFlyme6() {
        return true;
    }

}

/*
 * Reads device facts (model, IMEI, ROM type, international build, root state, guest user and
 * brand), mostly through reflection via ReflectUtils2 and SystemProps, and memoizes each one in a
 * static field. Every public accessor is static synchronized, so they share the PhoneUtils class
 * lock and each cached field is written under it. In the boolean checks a reflection failure
 * returns false without storing anything, so the next call retries. getPhoneModel calls isFlymeRom
 * to decide where the model comes from.
 */
package com.meizu.flyme.appcenter.appcentersdk.utils;

import android.content.Context;
import android.os.Build;
import android.os.UserManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

@Keep
public class PhoneUtils {

    public static final String TAG = "PhoneUtils";
    private static String sPhoneModel;
    private static String sPhoneIMEI;
    private static String sPhoneSn;
    /**
     * Boxed Booleans, so null means "not yet determined" and is distinct from a cached false.
     */
    private static Boolean sIsFlymeRom;
    private static Boolean sIsProductInternational;
    private static Boolean sIsIndiaLocale;
    private static Boolean sIsPhoneRooted;
    private static Boolean sIsGuestMode;
    private static String sBrand;

    private static final String CLASS_NAME_BUILD_EXT = "android.os.BuildExt";
    private static final String CLASS_NAME_CONTEXT_EXT = "android.content.ContextExt";

    public synchronized static String getPhoneModel() {
        // The check is for empty rather than null, so an empty cached value triggers a fresh
        // lookup.
        if (TextUtils.isEmpty(sPhoneModel)) {
            if (!isFlymeRom()) {
                sPhoneModel = Build.MODEL;
            } else {
                try {
                    sPhoneModel = (String) ReflectUtils2.getStaticField(CLASS_NAME_BUILD_EXT, "MZ_MODEL");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Falls back to Build.MODEL when the reflected field is missing, empty, or reads
            // "unknown" in any letter case; after this step the cache is empty only if Build.MODEL
            // itself is.
            if (TextUtils.isEmpty(sPhoneModel) || sPhoneModel.toLowerCase().equals(Build.UNKNOWN)) {
                Log.e(TAG, "get Mz Phone Model returns null or UNKNOWN");
                sPhoneModel = Build.MODEL;
            }
        }
        return sPhoneModel;
    }

    public synchronized static String getPhoneImei(Context context) {
        if (TextUtils.isEmpty(sPhoneIMEI)) {

            try {
                // Tries three sources in order, each only while sPhoneIMEI is still empty. First a
                // no-argument static getDeviceId, then a static getDeviceId taking context and 0,
                // then TelephonyManager.getDeviceId. If all three fail, the empty result is
                // returned and the lookup is retried on the next call.
                sPhoneIMEI = (String) ReflectUtils2.invokeStaticMethodWithTypes("android.telephony.MzTelephonyManager", "getDeviceId", null, null);
            } catch (Exception e) {
                Log.e(TAG, "reflect error, can not obtain IMEI from android.telephony.MzTelephonyManager");
            }
            if (TextUtils.isEmpty(sPhoneIMEI)) {
                try {
                    sPhoneIMEI = (String) ReflectUtils2.invokeStaticMethodWithTypes("com.meizu.telephony.MzTelephonymanager", "getDeviceId", new Class[]{Context.class, Integer.TYPE}, new Object[]{context, 0});
                } catch (Exception e) {
                    Log.e(TAG, "reflect error, can not obtain IMEI from com.meizu.telephony.MzTelephonymanager");
                }
            }
            if (TextUtils.isEmpty(sPhoneIMEI)) {
                try {
                    sPhoneIMEI = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                } catch (Exception e) {
                    Log.e(TAG, "Get Mz Phone IMEI fail: " + e.getLocalizedMessage());
                }
            }
        }
        return sPhoneIMEI;
    }

    public synchronized static boolean isFlymeRom() {
        if (sIsFlymeRom != null) {
            return sIsFlymeRom;
        }
        try {
            // The reflected result is unboxed to boolean, so a missing class or method, a null
            // result or a non-Boolean result all throw and land in the catch.
            sIsFlymeRom = ((boolean) ReflectUtils2.invokeStaticMethod(CLASS_NAME_BUILD_EXT, "isFlymeRom", null)) ? Boolean.TRUE : Boolean.FALSE;
            return sIsFlymeRom;
        } catch (Exception e) {
            e.printStackTrace();
            // false is returned but not cached, so a later call repeats the reflection.
            return false;
        }
    }

    public synchronized static boolean isProductInternational() {
        if (sIsProductInternational != null) {
            return sIsProductInternational;
        }
        try {
            sIsProductInternational = ((boolean) ReflectUtils2.invokeStaticMethod(CLASS_NAME_BUILD_EXT, "isProductInternational", null)) ? Boolean.TRUE : Boolean.FALSE;
            return sIsProductInternational;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public synchronized static boolean isPhoneRooted(Context context) {
        if (sIsPhoneRooted != null) {
            return sIsPhoneRooted;
        }
        String rootService = "";
        try {
            rootService = (String) ReflectUtils2.getStaticField(CLASS_NAME_CONTEXT_EXT, "DEVICE_STATE_SERVICE");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing or empty service name is cached permanently as not rooted.
        if (TextUtils.isEmpty(rootService)) {
            sIsPhoneRooted = Boolean.FALSE;
        } else {
            Object deviceStateManager = context.getSystemService(rootService);
            if (deviceStateManager == null) {
                // A null manager returns false without caching, unlike the missing-name case
                // above.
                return false;
            }
            try {
                // The int parameter is declared with Integer.TYPE because matching on the boxed
                // argument's runtime class would look for an Integer parameter. Only a result of
                // exactly 1 is cached as TRUE.
                int deviceState = (int) ReflectUtils2.invokeMethodWithTypes(deviceStateManager, "doCheckState", new Class[]{Integer.TYPE}, new Object[]{1});
                sIsPhoneRooted = (deviceState == 1) ? Boolean.TRUE : Boolean.FALSE;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return sIsPhoneRooted;
    }

    public synchronized static boolean isGuestModeEnabled(Context context) {
        if (sIsGuestMode != null) {
            return sIsGuestMode;
        }
        // isGuestUser is looked up on the runtime class of the returned manager; if the service is
        // null, the reflection throws inside the try and false is returned uncached.
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        try {
            sIsGuestMode = ((boolean) ReflectUtils2.invokeMethod(userManager, "isGuestUser", null)) ? Boolean.TRUE : Boolean.FALSE;
            return sIsGuestMode;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public synchronized static String getBrand(Context context) {
        if (sBrand == null) {
            // The brand is cached once it is non-null. SystemProps returns "unknown" for most
            // failures, and that value is then cached permanently.
            sBrand = SystemProps.getSystemProperty(context, "ro.product.other.brand", "unknown");
        }
        return sBrand;
    }

    @Keep
    public synchronized static boolean isUnisocDevice(Context context) {
        // The match ignores case, so "UNISOC" also counts.
        return "Unisoc".equalsIgnoreCase(getBrand(context));
    }


    private PhoneUtils() {
        // Throwing here also blocks instantiation through reflection.
        throw new AssertionError();
    }
}

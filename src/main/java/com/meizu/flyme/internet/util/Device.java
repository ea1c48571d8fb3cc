/*
 * Reads device facts (serial number, device id, model, system version, ROM, international and CTA
 * flags) and caches each in a static field after the first successful lookup. Each getter tries
 * vendor sources first and steps down to the standard Build or TelephonyManager values. A lookup
 * that fails or yields an empty value leaves its field unset, so the next call tries again. There
 * is no locking, so concurrent first calls may each run the lookup.
 */
package com.meizu.flyme.internet.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.meizu.flyme.internet.Result;
import com.meizu.flyme.internet.log.Logger;

@SuppressWarnings("WeakerAccess")
public class Device {
    /**
     * Cached values; null (or an empty string) means "not yet resolved" and triggers a fresh
     * lookup.
     */
    private static String sSn;
    private static String sId;
    private static String sModel;
    private static String sSystemVersion;
    /**
     * Boxed Booleans let null stand for "unknown", which differs from a cached false.
     */
    private static Boolean sIsInternational;
    private static Boolean sIsRom;
    private static Boolean sIsCtaOk;

    /**
     * 某些手机的sn会一直返回"0123456789ABCDEF"
     * 此时需要重新向手机请求sn号码
     */
    private static final String INVALID_SN = "0123456789ABCDEF";
    private static final int MAX_SN_RETRY_COUNT = 5;
    /**
     * Counts how many times the invalid serial was discarded; it is never reset.
     */
    private static int sSnRetryCounter;

    public static boolean isFlyme() {
        return "meizu".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isRom() {
        if (null == sIsRom) {
            Result result = BuildExt.isRom();
            if (result.ok) {
                sIsRom = (Boolean) result.value;
            }
        }
        // A failed lookup caches nothing and returns false, so later calls query again.
        return null == sIsRom ? false : sIsRom;
    }

    public static boolean isInternational() {
        if (null == sIsInternational) {
            Result result = BuildExt.isInternational();
            if (result.ok) {
                sIsInternational = (Boolean) result.value;
            }
        }
        return null == sIsInternational ? false : sIsInternational;
    }

    public static String sn() {
        // After a blocked retry sSn is null, so the next call takes this branch again.
        if (TextUtils.isEmpty(sSn)) {
            Result result = null;
            try {
                result = SystemProperties.get("ro.serialno");
            } catch (Exception e) {
                Logger.e("Device", "sn", e);
            }
            // An exception, a failed result or the literal "unknown" all fall back to
            // Build.SERIAL.
            if (null != result
                    && result.ok
                    && !isUnknownProperty((String) result.value)) {
                sSn = (String) result.value;
            } else {
                sSn = Build.SERIAL;
            }

            if (INVALID_SN.equals(sSn)) {
                // Clearing sSn forces a new read on the next call, up to five times; after that
                // the invalid serial is cached and returned.
                if (sSnRetryCounter < MAX_SN_RETRY_COUNT) {
                    sSn = null;
                    sSnRetryCounter += 1;
                }
            }
        }
        return sSn;
    }

    @SuppressWarnings("MissingPermission")
    public static String id(Context context) {
        if (TextUtils.isEmpty(sId)) {
            Result result = MzTelephoneManager.getDeviceId();
            // A successful result is cached even if its value is empty; an empty value is looked
            // up again on the next call.
            if (result.ok) {
                sId = (String) result.value;
            } else {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (null != tm) {
                    try {
                        sId = tm.getDeviceId();
                    } catch (SecurityException e) {
                        Logger.e("Device", "id", e);
                    }
                }
            }
        }
        return sId;
    }

    private static boolean isUnknownProperty(String value) {
        return "unknown".equals(value);
    }

    /**
     * Tries the vendor model property, then the BuildExt model, then Build.MODEL, skipping
     * "unknown" values at each step.
     */
    public static String model() {
        if (TextUtils.isEmpty(sModel)) {
            Result result = SystemProperties.get("ro.meizu.product.model");
            if (result.ok && !isUnknownProperty((String) result.value)) {
                sModel = (String) result.value;
            }
            if (TextUtils.isEmpty(sModel)) {
                result = BuildExt.getModel();
                if (result.ok && !isUnknownProperty((String) result.value)) {
                    sModel = (String) result.value;
                }
            }
            if (TextUtils.isEmpty(sModel)) {
                sModel = Build.MODEL;
            }
        }
        return sModel;
    }

    /**
     * Prefers ro.build.mask.id, then ro.build.display.id, and finally Build.VERSION.RELEASE.
     */
    public static String systemVersion() {
        if (TextUtils.isEmpty(sSystemVersion)) {
            Result result = SystemProperties.get("ro.build.mask.id");
            if (result.ok && !isUnknownProperty((String) result.value)) {
                sSystemVersion = (String) result.value;
            }
            if (TextUtils.isEmpty(sSystemVersion)) {
                result = SystemProperties.get("ro.build.display.id");
                if (result.ok && !isUnknownProperty((String) result.value)) {
                    sSystemVersion = (String) result.value;
                }
            }
            if (TextUtils.isEmpty(sSystemVersion)) {
                sSystemVersion = Build.VERSION.RELEASE;
            }
        }
        return sSystemVersion;
    }

    /**
     * @return true -- cta用户或未知，false -- 非cta用户
     */
    public static boolean isCtaOk() {
        if (null == sIsCtaOk) {
            Result result = SystemProperties.get("ro.build.cta");
            if (result.ok) {
                // Any readable value other than exactly "cta", including an empty one, is cached
                // as false.
                sIsCtaOk = "cta".equals(result.value) ? true : false;
            }
        }
        // If the property could not be read, the result is true and nothing is cached.
        return null == sIsCtaOk ? true : sIsCtaOk;
    }
}

/*
 * Reads device identity and ROM facts and caches them in static fields under the class lock. The
 * model, ROM flags and IMEI are tried first through RClass lookups on vendor classes, then fall
 * back to standard Build or TelephonyManager values. The serial and IMEI logs print "XXX" in place
 * of a found value.
 */
package com.meizu.compaign.sdkcommon.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.mason.meizu.reflect.RClass;

import java.util.Locale;

public final class DeviceInfoUtils {

    /**
     * Throws so the class cannot be instantiated, even by reflection.
     */
    private DeviceInfoUtils() {
        throw new AssertionError();
    }

    private static String sDeviceIMEI;
    private static String sDeviceModel;
    private static String sDeviceSn;

    /**
     * A null Boolean means not yet known; once the lookup succeeds the value is cached for the
     * process.
     */
    private static Boolean sIsFlymeRom;
    private static Boolean sIsProductInternational;

    public static final String TAG = "DeviceInfoUtils";

    public static synchronized String getSN(Context context) {
        // Cached only once non-null, so a null serial is fetched again on the next call.
        if (sDeviceSn == null) {
            sDeviceSn = getSerial(context);
        }
        Log.e(TAG, "Get Mz Device SN " + (sDeviceSn == null ? null : "XXX"));
        return sDeviceSn;
    }

    @SuppressLint("MissingPermission")
    private static synchronized String getSerial(Context context) {
        // Build.getSerial() exists from API 26 (O); older releases read the Build.SERIAL field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return Build.getSerial();
        } else {
            return Build.SERIAL;
        }
    }

    public static synchronized String getModel() {
        // An empty cached model is treated as uncached and recomputed.
        if (TextUtils.isEmpty(sDeviceModel)) {
            if(!isFlymeRom()) {
                sDeviceModel = Build.MODEL;
            } else {
                try {
                    sDeviceModel = (String) new RClass("android.os.BuildExt").getValue("MZ_MODEL");
                } catch (Exception e) {
                    Log.e(TAG, "getModel :" + e.toString());
                }
            }

            // Build.UNKNOWN is lowercase "unknown", so the value is lowercased before comparing
            // and "UNKNOWN" also falls back to Build.MODEL.
            if (TextUtils.isEmpty(sDeviceModel) || Build.UNKNOWN.equals(sDeviceModel.toLowerCase())) {
                Log.e(TAG, "get Mz Device Model returns null or UNKNOWN");
                sDeviceModel = Build.MODEL;
            }
        }

        return sDeviceModel;
    }

    @SuppressLint("MissingPermission")
    public static synchronized String getIMEI(Context context) {
        if (TextUtils.isEmpty(sDeviceIMEI)) {
            try {
                sDeviceIMEI = (String) new RClass("android.telephony.MzTelephonyManager").execute("getDeviceId", new Object[0]);
            } catch(Exception e) {
                Log.e(TAG, "getIMEI :" + e.toString());
            }
            if (TextUtils.isEmpty(sDeviceIMEI)) {
                // Runs only when the vendor call failed or returned empty; the standard device id
                // read needs the phone-state permission.
                sDeviceIMEI = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            }
        }

        Log.e(TAG, "Get Mz Device IMEI " + (TextUtils.isEmpty(sDeviceIMEI) ? sDeviceIMEI : "XXX"));
        return sDeviceIMEI;
    }

    public static synchronized boolean isFlymeRom() {
        if (sIsFlymeRom != null) {
            return sIsFlymeRom.booleanValue();
        }
        try {
            sIsFlymeRom = (Boolean) new RClass("android.os.BuildExt").execute("isFlymeRom", new Object[0]);
            return sIsFlymeRom.booleanValue();
        } catch (Exception e) {
            Log.e(TAG, "isFlymeRom :" + e.toString());
            return false;
        }
    }

    public static synchronized boolean isProductInternational() {
        if (sIsProductInternational != null) {
            return sIsProductInternational.booleanValue();
        }
        try {
            sIsProductInternational = (Boolean) new RClass("android.os.BuildExt").execute("isProductInternational", new Object[0]);
            return sIsProductInternational.booleanValue();
        } catch (Exception e) {
            Log.e(TAG, "isProductInternational :" + e.toString());
            return false;
        }
    }

    public static String getAcceptLanguage() {
        Locale locale = Locale.getDefault();
        // For Locale en_US this gives "en-us"; a locale without a country gives "en-".
        return locale.getLanguage().toLowerCase() + "-"
                + locale.getCountry().toLowerCase();
    }
}

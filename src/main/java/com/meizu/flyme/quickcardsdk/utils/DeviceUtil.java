/*
 * Static helpers that report device and network facts, keeping results in static fields so later
 * calls skip the lookups. The OAID and Android ID are read once and cached, and "-1" is returned
 * when a read fails, while IMEI and SN only return whatever value is stored. Overloads without a
 * Context take it from the QuickCardManager singleton. Network status maps the active connection
 * to one of the TYPE_ labels.
 */
package com.meizu.flyme.quickcardsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.flyme.openidsdk.OpenIdHelper;
import com.meizu.flyme.quickcardsdk.QuickCardManager;

public class DeviceUtil {
    private static final String TAG = "DeviceUtil";
    /**
     * Sentinel returned by the getOAID and getAndroidId overloads when no identifier could be
     * read.
     */
    public static final String DEFAULT_VALUE = "-1";

    /**
     * Cache for getOAID: once it is non-empty, it is returned without calling OpenIdHelper again.
     */
    public static String oaid;
    public static boolean isDoubleNumber=false;

    public static String SDK_VERSION="1.0.0";
    private static String sHostPackageName;

    public static final String TYPE_UNKNOW = "UNKNOW";
    public static final String TYPE_WIFI = "WIFI";
    public static final String TYPE_2G = "2G";
    public static final String TYPE_3G = "3G";
    public static final String TYPE_4G = "4G";
    public static final String TYPE_NONE = "NONE";
    private static final String DEFAULT_ANDROIDID = "-1";//获取android id 失败时的默认值

    /**
     * These fields are public and only read in this class, so getIMEI and getSN return "-1" until
     * something assigns them.
     */
    public static String IMEI = DEFAULT_VALUE;
    public static String SN = DEFAULT_VALUE;
    public static String phoneNum1 = "";
    public static String phoneNum2 = "";

    public DeviceUtil() {
    }

    /**
     * Cache shared by both getAndroidId overloads. Once a lookup has run, it holds either the id
     * that was read or "-1".
     */
    private static String sANDROIDID;

    public static String getOAID(Context context) {
        // A failed lookup leaves oaid empty rather than caching "-1", so the next call asks
        // OpenIdHelper again.
        if(!TextUtils.isEmpty(oaid))return oaid;
        try {
            oaid = OpenIdHelper.getOAID(context);
        } catch (Throwable e) {
            Log.e(TAG, "getoaid error="+e.getMessage());
        }
        if(!TextUtils.isEmpty(oaid))return oaid;
        return DEFAULT_VALUE;
    }

    public static String getOAID() {
        if(!TextUtils.isEmpty(oaid))return oaid;
        try {
            // Same as the Context overload, but it reads through the context stored in
            // QuickCardManager.
            oaid = OpenIdHelper.getOAID(QuickCardManager.getInstance().getContext());
        } catch (Throwable e) {
            Log.e(TAG, "getoaid error="+e.getMessage());
        }
        if(!TextUtils.isEmpty(oaid))return oaid;
        return DEFAULT_VALUE;
    }

    /**
     * The context argument is ignored, and both overloads return the IMEI field.
     */
    public static String getIMEI(Context context) {
        return IMEI;
    }

    public static String getIMEI() {
        return IMEI;
    }

    public static String getSN(Context context) {
        return SN;
    }

    public static String getSN() {
        return SN;
    }

    public static String getDeviceModel() {
        return Build.DEVICE;
    }

    public  static String getHostPackageName(Context context) {
        // A non-empty sHostPackageName takes priority over the package name of the context.
        if (!TextUtils.isEmpty(sHostPackageName)) {
            return sHostPackageName;
        }
        if(context == null)
            return "";
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return applicationInfo != null ? applicationInfo.packageName : "";
    }

    /**
     * Needs a non-null context. It returns NONE when there is no active network, or when the
     * active one exists but is not yet connected.
     */
    public static String getNetworkStatus(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();

        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }

        String type = "";
        int networkType = info.getType();
        // Only mobile and Wi-Fi are told apart, and every other connection type becomes UNKNOW.
        if (networkType == ConnectivityManager.TYPE_MOBILE) {
            type = getMobileType(info);
        } else if (networkType == ConnectivityManager.TYPE_WIFI) {
            type = TYPE_WIFI;
        } else {
            Log.e(TAG, "Unknown network type: " + networkType);
            type = TYPE_UNKNOW;
        }

        return type;
    }

    /**
     * Buckets the radio subtype into generation labels. LTE is the only 4G case, and any subtype
     * not listed goes to the default branch.
     */
    private static String getMobileType(NetworkInfo info) {
        String type = "";
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_CDMA:        /* fall through */
            case TelephonyManager.NETWORK_TYPE_EDGE:        /* fall through */
            case TelephonyManager.NETWORK_TYPE_GPRS:        /* fall through */
            case TelephonyManager.NETWORK_TYPE_IDEN:        /* fall through */
            case TelephonyManager.NETWORK_TYPE_1xRTT:       /* fall through */
                type = TYPE_2G;
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:       /* fall through */
            case TelephonyManager.NETWORK_TYPE_EVDO_0:      /* fall through */
            case TelephonyManager.NETWORK_TYPE_EVDO_A:      /* fall through */
            case TelephonyManager.NETWORK_TYPE_EVDO_B:      /* fall through */
            case TelephonyManager.NETWORK_TYPE_HSDPA:       /* fall through */
            case TelephonyManager.NETWORK_TYPE_HSPA:        /* fall through */
            case TelephonyManager.NETWORK_TYPE_HSPAP:       /* fall through */
            case TelephonyManager.NETWORK_TYPE_HSUPA:       /* fall through */
            case TelephonyManager.NETWORK_TYPE_UMTS:        /* fall through */
                type = TYPE_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                type = TYPE_4G;
                break;
            // Unlisted subtypes are judged by name: TD-SCDMA, WCDMA or CDMA2000, in any case,
            // count as 3G, and every other name counts as 2G.
            default:
                String subTypeName = info.getSubtypeName();
                if (subTypeName.equalsIgnoreCase("TD-SCDMA")
                        || subTypeName.equalsIgnoreCase("WCDMA")
                        || subTypeName.equalsIgnoreCase("CDMA2000")) {
                    type = TYPE_3G;
                } else {
                    type = TYPE_2G;
                    Log.e(TAG, "Unknown network type, subType: " + info.getSubtype()
                            + ", subTypeName: " + subTypeName);
                }
                break;
        }

        return type;
    }

    public static String getFlymeVersion() {
        return Build.DISPLAY;
    }
    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAndroidId() {
        // The cached value may be "-1" from an earlier failed read, and since that is non-empty, a
        // failure is not retried.
        if (!TextUtils.isEmpty(sANDROIDID)) {
            return sANDROIDID;
        }
        // A missing context returns "-1" without caching it, so a later call can still read the
        // real id.
        if(QuickCardManager.getInstance().getContext() == null)
            return DEFAULT_VALUE;
        try {
            sANDROIDID = Settings.Secure.getString(QuickCardManager.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            Log.e(TAG, "getAndroidId error="+e.getMessage());
        }

        if (TextUtils.isEmpty(sANDROIDID)) {//匹配默认获取失败的情况
            sANDROIDID = DEFAULT_ANDROIDID;
        }
        return sANDROIDID;
    }

    /**
     * Shares sANDROIDID with the no-argument overload, so whichever overload reads first fixes the
     * value for both.
     */
    public static String getAndroidId(Context context) {
        if (!TextUtils.isEmpty(sANDROIDID)) {
            return sANDROIDID;
        }
        if(context == null)
            return DEFAULT_VALUE;
        try {
            sANDROIDID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            Log.e(TAG, "getAndroidId error="+e.getMessage());
        }

        if (TextUtils.isEmpty(sANDROIDID)) {//匹配默认获取失败的情况
            sANDROIDID = DEFAULT_ANDROIDID;
        }
        return sANDROIDID;
    }

}

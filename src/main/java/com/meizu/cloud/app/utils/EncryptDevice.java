/*
 * Reads device identifiers of the IMEI, serial and IMSI types from a system content provider and
 * caches each in a static field, so later calls skip the query. The three getters share
 * getDeviceData and differ only in the type argument they pass.
 */
package com.meizu.cloud.app.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.meizu.flyme.internet.log.Logger;

public class EncryptDevice {

    private static final String API = "1";
    private static final String TYPE_IMEI = "1";
    private static final String TYPE_SN = "2";
    private static final String TYPE_IMSI = "3";

    private static String sEncryptImei;
    private static String sEncryptSn;
    private static String sEncryptImsi;

    private static final String TAG = "EncryptDevice";

    /**
     * A non-empty cached value is returned directly. An empty result is not cached, so the query
     * runs again on the next call.
     */
    public static String getEncryptImei(Context context) {
        if (!TextUtils.isEmpty(sEncryptImei)) {
            return sEncryptImei;
        }
        sEncryptImei = getDeviceData(context,TYPE_IMEI);
        return sEncryptImei;
    }

    public static String getEncryptSn(Context context) {
        if (!TextUtils.isEmpty(sEncryptSn)) {
            return sEncryptSn;
        }
        sEncryptSn = getDeviceData(context,TYPE_SN);
        return sEncryptSn;
    }

    public static String getEncryptImsi(Context context) {
        if (!TextUtils.isEmpty(sEncryptImsi)) {
            return sEncryptImsi;
        }
        sEncryptImsi = getDeviceData(context,TYPE_IMSI);
        return sEncryptImsi;
    }
    /**
     * Queries the provider with API as the selection and the type as its only argument, then reads
     * the value column of the first row. It returns an empty string when there are no rows or the
     * query throws, and try-with-resources closes the cursor.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String getDeviceData(Context context,String type) {
        String value = "";
        Uri uri= Uri.parse("content://com.meizu.safe.open.NormalDataProvider");
        try (Cursor cursor = context.getContentResolver().query(uri, null,API,new String[]{type},null)) {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                value = cursor.getString(cursor.getColumnIndex("value"));
            }
        } catch (Exception e) {
            Logger.e(TAG, "query fail;" + uri.toString() + ";" + e.getMessage());
        }
        return value;
    }
}

package com.meizu.compaign.sdkcommon.utils;

import android.util.Log;

import com.mason.meizu.reflect.RClass;

/**
 * 获取系统属性的工具类
 */
public final class SystemProperties {

    private static final String TAG = "SystemProperties";

    private static Class mClz = null;

    private SystemProperties() {
    }

    public static String get(String key) {
        String ret = "";

        try {
            RClass rclass = new RClass("android.os.SystemProperties");
            ret = (String) rclass.execute("get", new Object[]{String.class, key});
        } catch (Exception e) {
            Log.e(TAG, "get: " + e.toString());
        }

        return ret;
    }

    public static String get(String key, String def) throws IllegalArgumentException {
        String ret = def;

        try {
            RClass rclass = new RClass("android.os.SystemProperties");
            ret = (String) rclass.execute("get", new Object[]{String.class, key, String.class, def});
        } catch (Exception e) {
            Log.e(TAG, "get: " + e.toString());
        }

        return ret;
    }

    public static Integer getInt(String key, int def) throws IllegalArgumentException {
        Integer ret = def;

        try {
            RClass rclass = new RClass("android.os.SystemProperties");
            ret = (Integer) rclass.execute("getInt", new Object[]{String.class, key, int.class, def});
        } catch (Exception e) {
            Log.e(TAG, "getInt: " + e.toString());
        }

        return ret;
    }

    public static Long getLong(String key, long def) throws IllegalArgumentException {
        Long ret = def;

        try {
            RClass rclass = new RClass("android.os.SystemProperties");
            ret = (Long) rclass.execute("getLong", new Object[]{String.class, key, long.class, def});
        } catch (Exception e) {
            Log.e(TAG, "getLong: " + e.toString());
        }

        return ret;
    }

    public static Boolean getBoolean(String key, boolean def) throws IllegalArgumentException {
        Boolean ret = def;

        try {
            RClass rclass = new RClass("android.os.SystemProperties");
            ret = (Boolean) rclass.execute("getBoolean", new Object[]{String.class, key, boolean.class, def});
        } catch (Exception e) {
            Log.e(TAG, "getBoolean: " + e.toString());
        }

        return ret;
    }
}

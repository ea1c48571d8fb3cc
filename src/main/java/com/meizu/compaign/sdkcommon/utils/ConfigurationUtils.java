/*
 * Stores and reads string sets and longs in one private SharedPreferences file. Each call opens
 * the preferences again by name instead of keeping a reference.
 */
package com.meizu.compaign.sdkcommon.utils;

import android.content.Context;

import java.util.Set;

public class ConfigurationUtils {

    private static final String SHARED_PREFERENCES_NAME = "hybrid_configuration";

    public static void putStringSet(Context context, String key, Set<String> values)
    {
        // apply() writes to disk asynchronously and returns at once; a later get in the same
        // process already sees the new value.
        context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putStringSet(key, values).apply();
    }

    public static Set<String> getStringSet(Context context, String key, Set<String> defValues)
    {
        // Returns defValues when the key is absent.
        return context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).getStringSet(key, defValues);
    }

    public static void putLong(Context context, String key, long value)
    {
        context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue)
    {
        return context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).getLong(key, defValue);
    }
}

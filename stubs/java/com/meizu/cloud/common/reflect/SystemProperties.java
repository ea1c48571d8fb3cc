// Stand-in for the platform's system property reader (com.meizu.cloud.common.reflect.SystemProperties): reads android.os.SystemProperties by reflection.
package com.meizu.cloud.common.reflect;

import android.content.Context;

import com.meizu.cloud.common.reflect.util.ReflectionCache;

public class SystemProperties {

    /** Returns the property's value, or null when it can't be read. */
    public static String get(Context context, String key) {
        try {
            Class<?> cls = ReflectionCache.build().forName("android.os.SystemProperties");
            return (String) ReflectionCache.build().getMethod(cls, "get", String.class).invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }

    /** Returns the property's value, or def when it is unset or can't be read. */
    public static String get(Context context, String key, String def) {
        String value = get(context, key);
        return value == null || value.isEmpty() ? def : value;
    }
}

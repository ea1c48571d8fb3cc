/*
 * Reads an Android system property by reflectively calling the static SystemProperties.get(String,
 * String), loaded through the context's class loader and resolved through ReflectionCache2. Any
 * failure other than IllegalArgumentException yields defaultValue.
 */
package com.meizu.flyme.appcenter.appcentersdk.utils;

import android.content.Context;

import java.lang.reflect.Method;

public final class SystemProps {
    private static Class<?> systemPropertiesClass;

    public static String getSystemProperty(Context context, String key, String defaultValue) throws IllegalArgumentException {
        String value = defaultValue;
        try {
            Class<?> propertiesClass = context.getClassLoader().loadClass("android.os.SystemProperties");

            Class[] paramClass = new Class[]{String.class, String.class};
            Method method = ReflectionCache2.getInstance().getMethod(propertiesClass ,"get", paramClass);
            if (method == null) return defaultValue;
            Object[] params = new Object[]{key, defaultValue};
            // defaultValue also goes to get as its fallback argument, and the Class receiver is
            // ignored because the call is static.
            value = (String) (method.invoke(propertiesClass, params));
        } catch (IllegalArgumentException iae) {
            throw iae;
        } catch (Exception e) {
            // fall back to the default value
            value = defaultValue;
        }
        return value;
    }
}

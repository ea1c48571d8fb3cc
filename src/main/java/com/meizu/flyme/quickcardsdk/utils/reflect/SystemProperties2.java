/*
 * Reads an Android system property by reflectively calling android.os.SystemProperties.get(String,
 * String). The class is loaded through the given context's class loader, and the Method lookup is
 * cached by ReflectionCache2. Any failure other than IllegalArgumentException yields defValue.
 */
package com.meizu.flyme.quickcardsdk.utils.reflect;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * 反射调用
 */
public final class SystemProperties2 {
	private static Class<?> systemPropertiesClass = null;

	public static String getSystemProperty(Context context, String key, String defValue) throws IllegalArgumentException {

		String value = defValue;
		try {
			ClassLoader classLoader = context.getClassLoader();
			Class<?> propertiesClass = classLoader.loadClass("android.os.SystemProperties");

			Class<?>[] paramTypes = new Class<?>[2];
			paramTypes[0] = String.class;
			paramTypes[1] = String.class;
			Method getString = ReflectionCache2.getInstance().findMethod(propertiesClass,"get",paramTypes[0],paramTypes[1]);
			if(getString == null){
				return defValue;
			}
			Object[] params = new Object[2];
			params[0] = key;
			params[1] = defValue;
			value = (String) getString.invoke(propertiesClass, params);

		} catch (IllegalArgumentException iAE) {
			// Rethrown instead of being mapped to the default, which matches the method's throws
			// clause.
			throw iAE;
		} catch (Exception e) {
			value = defValue;
		}

		return value;
	}


}

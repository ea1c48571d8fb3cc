/*
 * Converts a Uri's query parameters into a Bundle of strings, and reads an int back from a Bundle
 * holding either an Integer or a numeric String.
 */
package com.meizu.flyme.gamecenter.util;

import android.net.Uri;
import android.os.Bundle;

import java.util.Set;

public class BundleUtil {

	public static Bundle toParamsBundle(Uri uri) {
		Bundle bundle = new Bundle();
		Set<String> set = uri.getQueryParameterNames();
		if (null != set) {
			for (String name : set) {
				bundle.putString(name, uri.getQueryParameter(name));
			}
		}
		return bundle;
	}

	public static int getInt(Bundle params, String key, int defValue) {
		Object object = params.get(key);
		try {
			if (object instanceof Integer) {
				return (Integer) object;
			} else if (object instanceof String) {
				// A non-numeric string such as "12a" throws NumberFormatException, which the catch
				// turns into defValue.
				return Integer.valueOf((String) object);
			}
		} catch (Exception e) {
			return defValue;
		}
		return 0;
	}
}

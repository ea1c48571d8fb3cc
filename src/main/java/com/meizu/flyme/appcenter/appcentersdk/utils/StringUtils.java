/*
 * Converts any object to a string, mapping null to an empty string rather than "null".
 */
package com.meizu.flyme.appcenter.appcentersdk.utils;

public class StringUtils {
    public static final String toStringSafe(Object o) {
        if (o == null) {
            return "";
        } else {
            return String.valueOf(o);
        }
    }
}

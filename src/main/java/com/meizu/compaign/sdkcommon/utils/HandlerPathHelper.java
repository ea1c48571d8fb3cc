/*
 * Splits a URI into a dotted handler package and a method name. The package is the host followed
 * by every path segment except the last, and the method name is the last segment. For example,
 * host "a" with segments b/c/m gives "a.b.c" and "m".
 */
package com.meizu.compaign.sdkcommon.utils;

import android.net.Uri;

import java.util.List;

public class HandlerPathHelper {

    private static final String PKG_SPLIT = ".";

    public static String getHandlerPackageFromUri(Uri uri) {
        String host = uri.getHost();
        List<String> paths = uri.getPathSegments();
        StringBuilder sb = new StringBuilder(host);
        // With zero segments, max is -1 and with one segment it is 0. In both cases no dot is
        // added, the loop does not run, and the result is just the host.
        int max = paths.size() - 1;
        if (max > 0) {
            sb.append(PKG_SPLIT);
        }
        for (int i = 0; i < max; i++) {
            sb.append(paths.get(i));
            if (i < max - 1) {
                sb.append(PKG_SPLIT);
            }
        }

        return sb.toString();
    }

    public static String getMehtodNameFromUri(Uri uri) {
        List<String> paths = uri.getPathSegments();
        int max = paths.size();
        if (max > 0) {
            return paths.get(max - 1);
        }
        // A URI with no path segments yields an empty method name.
        return "";
    }
}

/*
 * String helpers: a loose scheme-prefix test for URLs, and a mapping of an http or https URL onto
 * a local base path whose file must already exist.
 */
package com.meizu.compaign.sdkcommon.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class UrlUtil {
    private static final String HTTP_SCHEME = "http://";
    private static final String HTTPS_SCHEME = "https://";
    private static final String FILE_SCHEME = "file://";

    public UrlUtil() {
    }

    public static boolean isUrl(String url) {
        // This is a prefix test only. Any string starting with "http" or "file" passes, for
        // example "httpfoo", while null or empty returns false.
        return !TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https") || url.startsWith("file"));
    }

    public static String parse2LocalUrl(String originalUrl, String localFilePathUrl) {
        if (!TextUtils.isEmpty(originalUrl) && !TextUtils.isEmpty(localFilePathUrl)) {
            if (!originalUrl.contains("http://") && !originalUrl.contains("https://")) {
                return null;
            } else {
                Uri uri = Uri.parse(originalUrl);
                String host = uri.getHost();
                String path = uri.getPath();
                if (localFilePathUrl.contains("file://")) {
                    String fileDirectory = localFilePathUrl.replaceFirst("file://", "") + host + path;
                    File dst = new File(fileDirectory);
                    if (!dst.exists()) {
                        return null;
                    }
                }

                return originalUrl.replaceFirst("http://", localFilePathUrl).replaceFirst("https://", localFilePathUrl);
            }
        } else {
            return null;
        }
    }
}

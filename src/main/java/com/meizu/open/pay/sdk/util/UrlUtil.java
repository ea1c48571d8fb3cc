package com.meizu.open.pay.sdk.util;

import android.text.TextUtils;

public class UrlUtil {

    /**
     * @return true for a network (http or https) url; pages of the bundle are file urls
     */
    public static boolean isUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }
}

package com.meizu.cloud.app.request;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs request parameters: the pairs sorted by key, joined as k=v with "&", the key appended,
 * MD5 in lower-case hex.
 */
public class RequestManager {
    private static final String GIFT_SIGN_KEY = "YOUR_SIGN_KEY";

    private RequestManager() {
    }

    public static String getGiftSign(Map<String, String> params) {
        return generateSign2(params, GIFT_SIGN_KEY);
    }

    public static String generateSign2(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        sb.append(key);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}

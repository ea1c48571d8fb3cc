package com.meizu.flyme.quickcardsdk.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The "sign" parameter: hex HmacSHA256 of the sorted "k=v&..." parameters.
 */
public class ParamSignUtil {

    public static String getHmacSHA256ParamSign(Map<String, String> params, String key) {
        return hmacSha256(signBase(params), key);
    }

    public static String getHmacSHA256ParamSignObject(Map<String, Object> params, String key) {
        return hmacSha256(signBase(params), key);
    }

    private static String signBase(Map<String, ?> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(k).append('=').append(params.get(k));
        }
        return sb.toString();
    }

    private static String hmacSha256(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            byte[] bytes = mac.doFinal(data.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}

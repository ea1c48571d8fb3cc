package com.meizu.cloud.app.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    private static final char[] HEX_LOWER = "0123456789abcdef".toCharArray();
    private static final char[] HEX_UPPER = "0123456789ABCDEF".toCharArray();

    public static String MD5Encode(String origin) {
        return MD5Encode(origin, "UTF-8");
    }

    public static String MD5Encode(String origin, String charsetName) {
        if (origin == null) {
            return null;
        }
        return toMd5(origin.getBytes(Charset.forName(charsetName)), false);
    }

    public static String toMd5(byte[] bytes, boolean upperCase) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] md5 = digest.digest(bytes);
            char[] hex = upperCase ? HEX_UPPER : HEX_LOWER;
            StringBuilder sb = new StringBuilder(md5.length * 2);
            for (byte b : md5) {
                sb.append(hex[(b >> 4) & 0x0F]).append(hex[b & 0x0F]);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}

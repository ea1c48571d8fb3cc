package com.meizu.compaign.sdkcommon.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class MD5Util {

    public static String MD5Encode(String origin) {
        return MD5Encode(origin, null);
    }

    public static String MD5Encode(String origin, String charsetName) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = charsetName == null ? origin.getBytes() : origin.getBytes(Charset.forName(charsetName));
            byte[] digest = md.digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

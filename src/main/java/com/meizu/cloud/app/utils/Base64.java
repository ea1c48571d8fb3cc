package com.meizu.cloud.app.utils;

/**
 * Standard Base64 (RFC 4648) without line breaks, for the keys and data of RSASignature.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}

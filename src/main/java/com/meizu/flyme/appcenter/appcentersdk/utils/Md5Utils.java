/*
 * Computes MD5 digests of strings and renders them as lowercase hexadecimal. md5 and
 * md5WithCharset encode the string to bytes and hash them with MessageDigest. The 16-byte digest
 * then goes to toHexString, which emits two characters per byte through byteToHex, giving a
 * 32-character result.
 */
package com.meizu.flyme.appcenter.appcentersdk.utils;

import java.security.MessageDigest;

public class Md5Utils {
    private static final String[] HEX_DIGITS = {
            "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a",
            "b", "c", "d", "e", "f"};

    public static String toHexString(byte[] b) {
        StringBuffer resultSb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            resultSb.append(byteToHex(b[i], true));
        }
        return resultSb.toString();
    }

    private static String byteToHex(byte b, boolean highNibbleFirst) {
        int n = b;
        // Java bytes are signed, so a negative value is shifted into 0..255 before it is split
        // into nibbles; for example, byte -6 becomes 250, which gives digits 15 and 10, "fa".
        if (n < 0) {
            n += 256;
        }
        int d1 = n / 16;
        int d2 = n % 16;
        if (highNibbleFirst) {
            return HEX_DIGITS[d1] + HEX_DIGITS[d2];
        } else {
            return HEX_DIGITS[d2] + HEX_DIGITS[d1];
        }
    }

    public static String md5(String origin) {
        return md5WithCharset(origin, null);
    }

    public static String md5WithCharset(String origin, String charsetName) {
        String resultString = null;
        try {
            resultString = new String(origin);
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Without a charset name the platform default charset encodes the string, so hashes of
            // non-ASCII text depend on the device. A null origin, an unknown charset name or a
            // missing algorithm comes out as a RuntimeException that wraps the cause.
            if (charsetName == null) {
                resultString = toHexString(md.digest(resultString.getBytes()));
            } else {
                resultString = toHexString(md.digest(resultString.getBytes(charsetName)));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return resultString;
    }
}

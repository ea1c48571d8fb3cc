/*
 * Rebuilds a string from an array of longs and returns it from toString.
 */
package com.meizu.cloud.app.utils;

import java.io.UnsupportedEncodingException;
import java.util.Random;

final public class ObfuscatedDecode {
    private final String text;

    private final static String UTF8 = new String(new char[]{'U', 'T', 'F', '8'});

    /**
     * Writes v low byte first into up to 8 bytes starting at offset, stopping early at the end of
     * row.
     */
    private final static void toBytes(long v, byte[] row, int offset) {
        for (int i = offset; i < Math.min(row.length, offset + 8); i++) {
            row[i] = (byte) v;
            v >>= 8;
        }
    }

    /**
     * sParam[0] seeds a Random; each later element is XORed with the next nextLong() and stored as
     * 8 bytes, so n elements give 8*(n-1) bytes decoded as UTF-8, and a one-element array gives an
     * empty string.
     */
    public ObfuscatedDecode(long[] sParam) {
        int iParamLength = sParam.length;
        byte[] bytes = new byte[8 * (iParamLength - 1)];
        Random r = new Random(sParam[0]);
        for (int i = 1; i < iParamLength; ++i) {
            long v = r.nextLong();
            toBytes(v ^ sParam[i], bytes, (i - 1) * 8);
        }
        String text = null;
        try {
            text = new String(bytes, UTF8);
        } catch (UnsupportedEncodingException impossible) {
            throw new AssertionError(impossible);
        }
        // Keeps only the text before the first NUL character, if there is one.
        this.text = text.indexOf('\0') != -1 ? text.substring(0, text.indexOf('\0')) : text;
    }

    public String toString() {
        return this.text;
    }
}

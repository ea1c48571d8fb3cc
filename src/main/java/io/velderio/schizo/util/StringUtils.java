package io.velderio.schizo.util;

import java.nio.charset.Charset;

/**
 * DEFAULT_CHARSET is the platform default read once at class load, so text round-trips only when
 * both ends use the same charset. Null input throws NullPointerException.
 */
public class StringUtils {
    /**
     * Default charset of String
     */
    public static final Charset DEFAULT_CHARSET = Charset.defaultCharset();

    /**
     * Convert bytes to string
     * @param bytes
     * @return
     */
    public static String bytesToString(final byte[] bytes) {
        return bytesToString(bytes, DEFAULT_CHARSET);
    }

    /**
     * Convert bytes to string
     *
     * @param bytes
     * @param charset
     * @return
     */
    public static String bytesToString(final byte[] bytes, final Charset charset) {
        return new String(bytes, charset);
    }

    /**
     * Convert string to bytes with the default charset
     * @param string
     * @return
     */
    public static byte[] stringToBytes(final String string) {
        return stringToBytes(string, DEFAULT_CHARSET);
    }

    /**
     * Convert string to bytes with the given charset
     * @param string
     * @param charset
     * @return
     */
    public static byte[] stringToBytes(final String string, final Charset charset){
        return string.getBytes(charset);
    }
}

// Stand-in for the Flyme renderer RendererUtils: the MD5 of a shader source, used as its effect name.
package com.meizu.common.renderer;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class RendererUtils {

    private RendererUtils() {
    }

    public static String Str2MD5(String source) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(
                    (source == null ? "" : source).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

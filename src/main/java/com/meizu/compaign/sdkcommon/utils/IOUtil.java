package com.meizu.compaign.sdkcommon.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtil {

    /**
     * Copies the whole input to the output in 1 KB chunks and flushes. It returns true on success
     * and false after an IOException. Both streams are closed in every case, so the caller must
     * not reuse them.
     */
    public static boolean readWriteStream(InputStream input, OutputStream output) {
        if (input == null || output == null) {
            throw new IllegalArgumentException("buff == null");
        }
        BufferedInputStream in = new BufferedInputStream(input);
        BufferedOutputStream out = new BufferedOutputStream(output);
        byte[] buffer = new byte[1024];

        try {
            int byteRead = -1;
            // The loop ends on any read result of zero or less, not only on -1.
            while ((byteRead = in.read(buffer)) > 0) {
                out.write(buffer, 0, byteRead);
            }
            out.flush();
            return true;
        } catch(IOException e) {
            e.printStackTrace();
        } finally {
            CommonUtils.safeClose(in);
            CommonUtils.safeClose(out);
        }

        return false;
    }
}

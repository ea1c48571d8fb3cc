package com.meizu.cloud.app.utils;

import java.io.Closeable;
import java.io.IOException;

public class FileUtils {

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}

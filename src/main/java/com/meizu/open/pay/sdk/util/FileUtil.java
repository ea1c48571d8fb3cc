package com.meizu.open.pay.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {

    public static boolean exist(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean deleteDirectory(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        if (!file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /**
     * unzips the stream (an asset) into the folder, which it creates; the stream is closed
     */
    public static boolean unzipAssertFile(InputStream in, String outPath) throws IOException {
        unzip(in, outPath);
        return true;
    }

    public static void unzipFile(String zipPath, String outPath) throws IOException {
        unzip(new FileInputStream(zipPath), outPath);
    }

    private static void unzip(InputStream in, String outPath) throws IOException {
        File outDir = new File(outPath);
        outDir.mkdirs();
        String canonicalOut = outDir.getCanonicalPath() + File.separator;
        ZipInputStream zis = new ZipInputStream(in);
        try {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zis.getNextEntry()) != null) {
                File target = new File(outDir, entry.getName());
                if (!target.getCanonicalPath().startsWith(canonicalOut)) {
                    throw new IOException("bad zip entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                OutputStream out = new FileOutputStream(target);
                try {
                    int len;
                    while ((len = zis.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            zis.close();
        }
    }
}

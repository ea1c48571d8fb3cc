package com.meizu.storage2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * Keeps each value in its own file under dir/name, shared by every app that uses the same dir.
 */
public class GlobalStorage implements IStorage {
    private File mDir;

    public GlobalStorage(String dir, String name) {
        mDir = new File(dir, name);
    }

    private File file(String key) {
        String fileName;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            fileName = hex.toString();
        } catch (Exception e) {
            fileName = String.valueOf(key.hashCode());
        }
        return new File(mDir, fileName);
    }

    @Override
    public synchronized byte[] get(String key) {
        File file = file(key);
        if (!file.exists()) return null;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public synchronized void set(String key, byte[] value) {
        if (!mDir.exists() && !mDir.mkdirs()) return;
        File target = file(key);
        File tmp = new File(mDir, target.getName() + ".tmp");
        OutputStream out = null;
        boolean written = false;
        try {
            out = new FileOutputStream(tmp);
            out.write(value);
            out.close();
            out = null;
            written = true;
        } catch (IOException ignored) {
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (!written || !tmp.renameTo(target)) tmp.delete();
    }

    @Override
    public synchronized void remove(String key) {
        File file = file(key);
        if (file.exists()) file.delete();
    }
}

/*
 * Stores and reads single serializable objects in the app's private files directory, one file per
 * key, with the file named by the hex MD5 digest of the key. saveObject writes the object with
 * Java serialization and reports success as a boolean. loadObject first checks that the file
 * exists, then deserializes it and returns null on any failure. It deletes the file when the
 * stored class no longer matches. Both methods reach the app context through the QuickCardManager
 * singleton.
 */
package com.meizu.flyme.quickcardsdk.cache;

import android.content.Context;

import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.utils.LogUtility;
import com.meizu.flyme.quickcardsdk.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 缓存文件存取
 *
 */

public class CacheFileHelper {

    /**
     * The file is opened without append, so any earlier object for the same key is overwritten.
     * The object and everything it references must be Serializable, or writeObject throws and
     * false is returned.
     */
    public static <T> boolean saveObject(String key, T object) {
        FileOutputStream out = null;
        ObjectOutputStream oos = null;

        try {
            out = QuickCardManager.getInstance().getContext().openFileOutput(md5Hex(key), Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(out);
            oos.writeObject(object);
            oos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                // Closing the ObjectOutputStream also closes the file stream beneath it. The
                // separate close of out covers the case where the ObjectOutputStream constructor
                // failed after the file was opened.
                oos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The cast to T is unchecked because of erasure, so a stored object of another type only fails
     * at the caller's assignment, not inside this method.
     */
    public static <T> T loadObject(String key) {
        //判断路径
        if (fileExists(md5Hex(key))) {
            T object;
            FileInputStream in = null;
            ObjectInputStream ois = null;
            try {
                in = QuickCardManager.getInstance().getContext().openFileInput(md5Hex(key));
                ois = new ObjectInputStream(in);
                object = (T) ois.readObject();
                return object;
            } catch (FileNotFoundException e) {
                LogUtility.d("RomCacheHelper", e.toString());
            } catch (Exception e) {
                LogUtility.d("RomCacheHelper", e.toString());
                e.printStackTrace();

                // 类结构变化导致无法反序列化时删除旧缓存文件
                if (e instanceof InvalidClassException) {
                    File cacheFile = QuickCardManager.getInstance().getContext().getFileStreamPath(md5Hex(key));
                    cacheFile.delete();
                }

            } finally {
                try {
                    ois.close();
                } catch (Exception e) {
                }
                try {
                    in.close();
                } catch (Exception e) {
                }

            }
        }
        // Reached when the file is absent or reading it failed in any way.
        return null;
    }

    /**
     * java.io.File collapses the doubled separator, so this checks the same file that
     * openFileInput reads under getFilesDir.
     */
    private static boolean fileExists(String fileName) {
        String path = QuickCardManager.getInstance().getContext().getFilesDir().getPath() + "//";
        boolean isFileExist = (new File(path + fileName)).exists();
        if (!isFileExist) {
            LogUtility.d("RomCacheHelper", "文件不存在！！！");
            return false;
        } else {
            return true;
        }
    }

    private static String md5Hex(String key) {
        if (StringUtil.isEmpty(key)) {
            return "";
        }
        String cacheKey = "";
        try {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            byte[] buff = mDigest.digest(key.getBytes());
            for (byte anInputBytes : buff) {
                // Masking with 0xFF maps the signed byte to the range 0 to 255, and the padding
                // keeps two digits per byte. For example, byte -1 gives "ff" and byte 10 gives
                // "0a", so a 16-byte MD5 digest yields a 32-character name.
                String hex = Integer.toHexString(0xFF & anInputBytes);
                if (hex.length() == 1) {
                    hex = "0" + hex;
                }
                cacheKey += hex;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return cacheKey;
    }

}

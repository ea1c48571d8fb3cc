/*
 * Returns the free bytes on primary external storage, or 0 whenever the state is anything other
 * than mounted (read-only mounted included).
 */
package com.meizu.util;

import android.os.Environment;

public class StorageUtils {

    public static long getExternalStorageFreeSpace() {
        String state = Environment.getExternalStorageState();
        long freeSpace = 0;
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return freeSpace;
        }
        freeSpace = Environment.getExternalStorageDirectory().getFreeSpace();
        return freeSpace;
    }
}

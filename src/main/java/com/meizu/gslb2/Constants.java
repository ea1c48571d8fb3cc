/*
 * Holds the external-storage directory under which Converter places its global storage.
 */
package com.meizu.gslb2;

import android.os.Environment;

class Constants {
    private Constants() {
    }

    final static String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.meizu.gslb.storage/";
}

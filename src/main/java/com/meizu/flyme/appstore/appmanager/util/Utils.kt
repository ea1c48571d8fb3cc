/*
 * Reports the external storage root directory and the unallocated bytes on it.
 */
package com.meizu.flyme.appstore.appmanager.util

import android.os.Environment
import java.io.File

object Utils {

    fun getExternalStorageFreeSpace(): Long {
        return externalStorageDir.freeSpace
    }

    val externalStorageDir: File
        get() = Environment.getExternalStorageDirectory()
}

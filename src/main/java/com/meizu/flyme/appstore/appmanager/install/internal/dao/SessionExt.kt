/*
 * Checks that free external storage exceeds what the session still needs.
 */
package com.meizu.flyme.appstore.appmanager.install.internal.dao

import com.meizu.flyme.appstore.appmanager.util.Utils

fun Session.isStorageSpaceEnough(): Boolean {
    return Utils.getExternalStorageFreeSpace() > occupancySpace
}

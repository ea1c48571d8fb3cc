/*
 * Hashes a string's UTF-8 bytes with MD5 and renders the digest, or any byte array, as lowercase
 * hex, two characters per byte.
 */
package com.meizu.flyme.appstore.appmanager.ext

import java.security.MessageDigest

fun String.md5(): String {
    val messageDigest = MessageDigest.getInstance("MD5")
    val bytes = this.toByteArray()
    return messageDigest.digest(bytes).md5()
}

fun ByteArray.md5(): String {
    return joinToString(separator = "") {
        // Formatting a Byte keeps it within one byte, so -1 prints as ff rather than a longer
        // value.
        String.format("%02x", it)
    }
}

@file:JvmName("StringMd5")

package com.base.utils

import java.security.MessageDigest

/**
 * Lower-case hex MD5 of the string's UTF-8 bytes; null counts as the empty string.
 */
fun String?.md5(): String {
    val digest = MessageDigest.getInstance("MD5").digest((this ?: "").toByteArray(Charsets.UTF_8))
    // Bytes print unsigned, so -1 becomes "ff" and the result is always 32 characters.
    return digest.joinToString("") { "%02x".format(it) }
}

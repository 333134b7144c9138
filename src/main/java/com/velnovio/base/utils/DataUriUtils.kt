/*
 * Pulls pieces out of base64 data-URI strings using plain index searches, with no format checks.
 */
package com.velnovio.base.utils

object DataUriUtils {
    /**
     * 判断是否是以','分割的base64字符串
     */
    fun splitCommaSeparated(base64: String): List<String>? {
        if (base64.indexOf(",") <= 0) {
            return null
        }
        return base64.split(",")
    }

    /**
     * 根据base64数据uri抽出mime
     */
    fun getMimeExtension(base64: String): String? {
        try {
            val mimeStartIndex = base64.indexOf("/")
            if (mimeStartIndex <= 0) return null
            val mimeEndIndex = base64.indexOf(";")
            if (mimeEndIndex <= 0) return null
            // For "data:image/png;base64,xx", the '/' at 10 and the ';' at 14 give ".png". A ';'
            // before the '/' makes substring throw, which is caught and yields null.
            val mime = base64.substring(mimeStartIndex + 1, mimeEndIndex)
            return ".$mime"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}

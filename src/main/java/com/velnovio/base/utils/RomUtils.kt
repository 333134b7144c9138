/*
 * Classifies the device by brand, manufacturer or system property for vendor-specific branching.
 * The MIUI check runs getprop in a new process on every read, since none of these getters cache a
 * result.
 */
package com.velnovio.base.utils

import android.os.Build
import android.text.TextUtils
import android.util.Log
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.Locale

object RomUtils {
    @JvmStatic
    fun getSystemProperty(propName: String): String? {
        val line: String?
        var input: BufferedReader? = null
        try {
            val p = Runtime.getRuntime().exec("getprop $propName")
            input = BufferedReader(InputStreamReader(p.inputStream), 1024)
            line = input.readLine()
            // The finally block closes the reader again, which has no effect on a BufferedReader
            // that is already closed.
            input.close()
        } catch (ex: Exception) {
            Log.e("RomUtils--->", "Unable to read sysprop $propName", ex)
            return null
        } finally {
            if (input != null) {
                try {
                    input.close()
                } catch (e: IOException) {
                    Log.e("RomUtils--->", "Exception while closing InputStream", e)
                }

            }
        }
        return line
    }

    val isYouxuepaiDevice: Boolean
        get() {
            return Build.BRAND.lowercase(Locale.getDefault()) == "youxuepai"
        }

    /**
     * 判断是否为华为/华为引申品牌（如荣耀）
     *
     * @return boolean
     */
    val isHuaweiDevice: Boolean
        get() {
            // This check is case-sensitive, so it matches only an upper-case "HUAWEI" inside the
            // manufacturer string.
            return Build.MANUFACTURER.contains("HUAWEI")
        }

    /**
     * 判断是否为小米
     *
     * @return boolean
     */
    val isMiuiDevice: Boolean
        get() {
            // Any non-empty property value counts as MIUI. A null from a failed read counts as
            // empty and gives false.
            return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))
        }

    val isReadboyDevice: Boolean
        get() {
            return (Build.BRAND.lowercase(Locale.getDefault()) == "readboy"
                    || Build.MANUFACTURER.lowercase(Locale.getDefault()).contains("readboy"))
        }

    val isVivoDevice: Boolean
        get() {
            // Only these two spellings match; mixed case such as "Vivo" does not.
            return (Build.MANUFACTURER.contains("VIVO")
                    || Build.MANUFACTURER.contains("vivo"))
        }
}

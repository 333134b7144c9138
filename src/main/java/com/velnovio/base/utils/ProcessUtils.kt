/*
 * Gives the app's package name and reads a process's name by pid from /proc/<pid>/cmdline. It
 * returns null when that file cannot be read.
 */
package com.velnovio.base.utils

import android.content.Context
import android.text.TextUtils
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import javax.security.auth.x500.X500Principal

object ProcessUtils {
    private val buffer = StringBuffer()
    private val debugPrincipal =
        X500Principal("CN=Android Debug,O=Android,C=US") //Android Debug这个是Android Studio在debug模式编译器签名自带的,所以验证的时候如果相等就说明是debug

    /**
     * 返回包名
     */
    fun getPackageName(context: Context): String {
        return context.packageName
    }

    fun getProcessName(pid: Int): String? {
        val processNameString = "/proc/" + pid + "/cmdline"
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader(processNameString))
            var processName = reader.readLine()
            if (!TextUtils.isEmpty(processName)) {
                // The <= ' ' test also strips control characters such as NUL, which cmdline puts
                // after each argument.
                processName = processName!!.trim { it <= ' ' }
            }
            return processName
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        } finally {
            try {
                // Runs on both success and failure, so the reader is closed before the name or
                // null is returned.
                reader?.close()
            } catch (exception: IOException) {
                exception.printStackTrace()
            }

        }
        return null
    }

    private var processName: String = ""
}

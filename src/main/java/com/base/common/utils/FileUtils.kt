/*
 * Builds the storage paths the app uses for caches, downloads, logs, crashes and courseware, and
 * helps name and copy files kept there. Internal paths come from getFilesDirPath, and most log
 * folders hang off getLogRoot. External paths come from getExternalRootPath, or from
 * getConfiguredLogRoot, which adds a folder named after the current user from the UserProvider
 * service. buildFileName uses getByteWidth and getCoursewareDir to keep a name within a length
 * budget.
 */
package com.base.common.utils

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.core.content.FileProvider
import com.base.utils.md5
import com.velnovio.base.utils.ProcessUtils
import com.velnovio.proxy.Services
import com.velnovio.proxy.UserProvider
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel

class FileUtils {
    companion object {
        /**
         * Matches what lastIndexOf returns when the name has no dot.
         */
        private const val NONE = -1

        /**
         * Creates the per-user external log root and any missing parents. An exception is printed
         * and swallowed, so the caller gets no signal either way.
         */
        fun createLogRootDir() {
            val dir = File(getConfiguredLogRoot())
            if (!dir.exists()) {
                try {
                    dir.mkdirs()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Copies the whole source with FileChannel.transferTo. The target is created if it is
         * missing and truncated by FileOutputStream if it exists. IOExceptions are printed rather
         * than thrown, and the streams and channels are closed in finally.
         */
        fun copyFile(sourceFile: File?, targetFile: File) {
            var inputChannel: FileChannel? = null
            var outputChannel: FileChannel? = null
            var fis: FileInputStream? = null
            var fos: FileOutputStream? = null
            try {
                if (!targetFile.exists()) {
                    targetFile.createNewFile()
                }
                fis = FileInputStream(sourceFile)
                fos = FileOutputStream(targetFile)
                inputChannel = fis.channel
                outputChannel = fos.channel
                val size = inputChannel!!.size()
                inputChannel.transferTo(0, size, outputChannel)
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                try {
                    fis?.close()
                    inputChannel?.close()
                    fos?.close()
                    outputChannel?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Strips the extension and appends '-' plus the md5 of contentKey. When isDirectory is
         * true it adds back the original extension, turning .doc and .docx into .pdf. Example:
         * 'a.docx' gives 'a-<md5>.pdf' when isDirectory is true, and 'a-<md5>' when it is false.
         */
        fun buildFileName(contentKey: String?, fileName: String, isDirectory: Boolean, context: Context): String {
            // With no dot, the index is the full length, so nothing is stripped and the re-added
            // extension is empty.
            val lastDotIndex = fileName.lastIndexOf('.').takeIf { it != NONE } ?: fileName.length
            var processedName = fileName.substring(0, lastDotIndex)
            processedName = "$processedName-${contentKey.md5()}"
            if (isDirectory) {
                processedName = when {
                    fileName.endsWith(".doc") || fileName.endsWith(".docx") -> "$processedName.pdf"
                    else -> {
                        val extension = fileName.substring(lastDotIndex)
                        "$processedName$extension"
                    }
                }
            }

            // The budget is 255 minus the courseware path length minus 60. Example: a 55-character
            // courseware path leaves 140 width units for the name.
            val maxAllowedLength = 255 - getCoursewareDir(context).length - 60

            // Drop leading characters until the name fits into the remaining path length
            if (getByteWidth(processedName) >= maxAllowedLength) {
                val totalLength = processedName.length
                // Dropping characters from the front keeps the hash and extension at the end. Each
                // step recomputes the full width, so the cost grows with the square of the name
                // length.
                for (startIndex in 0 until totalLength) {
                    val truncatedName = processedName.substring(startIndex)
                    if (getByteWidth(truncatedName) < maxAllowedLength) {
                        processedName = truncatedName
                        break
                    }
                }
            }
            return processedName
        }

        fun getApkDir(context: Context): String = "${getAppCacheDir(context)}apk/"

        /**
         * The app's download folder: the update APK and files downloaded for pages go here.
         */
        fun getDownloadDir(context: Context): String = "${getAppCacheDir(context)}download/"

        fun getCameraCacheDir(): String = getConfiguredLogRoot() + File.separator + "CameraCache"

        fun getCourseLogDir(context: Context): String = "${getLogRoot(context)}/log/course/"

        fun getCoursewareDir(context: Context): String = getFilesDirPath(context) + File.separator + "courseware/"

        fun getCrashDir(context: Context): String = "${getLogRoot(context)}/crash/"

        /**
         * The context is not used here. Like getCameraCacheDir, this folder sits under the
         * per-user external root, not the internal logs folder.
         */
        fun getExternalLogDir(context: Context): String = getConfiguredLogRoot() + File.separator + "logs/log/"

        fun getDcimDir(): String {
            val externalRoot = getExternalRootPath()
            return "$externalRoot${File.separator}${Environment.DIRECTORY_DCIM}${File.separator}"
        }

        fun getAppCacheDir(context: Context): String {
            val externalRoot = getExternalRootPath()
            val packageName = ProcessUtils.getPackageName(context)
            return "$externalRoot${File.separator}$packageName${File.separator}"
        }

        fun getFileUri(file: File?, context: Context?): Uri? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                context?.let {
                    FileProvider.getUriForFile(it, "${it.packageName}.fileprovider", file!!)
                }
            } else {
                Uri.fromFile(file)
            }
        }

        fun getJniCrashDir(context: Context): String = "${getLogRoot(context)}/jniCrash/"

        fun getAppLogDir(context: Context): String = "${getLogRoot(context)}/log/"

        fun getFilesDirPath(context: Context): String? = context.filesDir?.absolutePath

        fun getTempLogDir(context: Context): String = "${getLogRoot(context)}/log/temp/"

        fun getUploadedDir(context: Context): String = "${getLogRoot(context)}/uploaded/"

        /**
         * Counts 1 for each char up to 0xFF and 2 for any other. Example: 'ab中' gives 1+1+2 = 4.
         * The loop steps over UTF-16 indices, so a surrogate pair counts 2 for its code point plus
         * 2 for its low surrogate, 4 in total.
         */
        fun getByteWidth(content: String): Int {
            var totalBytes = 0
            for (i in 0 until content.length) {
                val codePoint = Character.codePointAt(content, i)
                if (codePoint < 0x0000 || codePoint > 0x00FF) {
                    totalBytes++
                }
                totalBytes++
            }
            return totalBytes
        }

        /**
         * Returns an empty string when external storage is not mounted. Paths built from it, such
         * as getAppCacheDir, then start at the file system root, as in '/<package>/'.
         */
        fun getExternalRootPath(): String {
            return if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                Environment.getExternalStorageDirectory().toString()
            } else {
                ""
            }
        }

        /**
         * Unlike getExternalRootPath, this does not check the mount state. The user name comes
         * from the resolved UserProvider on each call.
         */
        fun getConfiguredLogRoot(): String {
            val externalRoot = Environment.getExternalStorageDirectory().toString()
            return "$externalRoot${File.separator}${Services.resolve(UserProvider::class.java).getUserName()}"
        }

        /**
         * Internal '<filesDir>/logs' base, shared by the crash, jniCrash, log, temp and uploaded
         * folder getters.
         */
        private fun getLogRoot(context: Context): String = "${getFilesDirPath(context)}${File.separator}logs"
    }
}

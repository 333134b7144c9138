/*
 * Runs downloads through the FileDownloader library over an OkHttp connection and reports each
 * task's events to a DownloadListener stored by task id. init must run first to set up the
 * library; startWithName then creates the task, registers the listener and starts it, and the
 * library callbacks look the listener up by id. Each callback fills a DownloadInfo taken from a
 * small pool, passes it to the listener and releases it back, so a listener must not keep that
 * object after the call returns.
 */
package com.base.common.download.impl

import android.app.Application
import android.content.Context
import com.base.common.download.bean.DownloadInfo
import com.base.common.download.listener.DownloadListener
import com.base.common.download.listener.SimpleDownloadListener
import com.base.common.log.Logger2
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.velnovio.base.log.DebugLog
import com.velnovio.data_module.BaseRetrofitClient

class FileDownloadManager : Downloader {

    /**
     * Listeners keyed by task id; completed, error and cancel remove the entry, while connected,
     * progress and paused leave it in place.
     */
    val listeners = mutableMapOf<Int, DownloadListener>()
    /**
     * Keeps at most 10 released objects; acquire returns null when the pool is empty, and a new
     * DownloadInfo is created instead.
     */
    val infoPool: androidx.core.util.Pools.SimplePool<DownloadInfo> = androidx.core.util.Pools.SimplePool(10)

    /**
     * Fields are overwritten only when a task is present; with a null task the object comes back
     * as acquired, which for a pooled object still holds the values of its last use.
     */
    private fun buildDownloadInfo(task: BaseDownloadTask?): DownloadInfo {
        val info = infoPool.acquire() ?: DownloadInfo()
        task?.let {
            info.downloadUrl = task.url
            info.downloadTag = task.tag.toString()
            info.filePath = task.path
            info.downloadId = task.id
        }
        return info
    }

    /**
     * Passes filePath both as the save path and as the tag, and never forces a re-download.
     */
    override fun start(downloadUrl: String?, filePath: String?, listener: DownloadListener?): Int? {
        return downloadDefault(downloadUrl, filePath, filePath, listener)
    }

    /**
     * @param downloadUrl The URL to download for the task.
     * @param filePath    The path to save to.
     */
    override fun startWithName(downloadUrl: String?, filePath: String?, fileName: String?, forceReDownload: Boolean, listener: DownloadListener?): Int? {
        var task: BaseDownloadTask? = null
        try {
            // The file name becomes the task tag, which later reaches listeners as downloadTag;
            // the library is asked for up to 200 progress callbacks over the download.
            task = FileDownloader.getImpl().create(downloadUrl)
                .setPath(filePath)
                .setTag(fileName)
                .setForceReDownload(forceReDownload)
                .setCallbackProgressTimes(200)
                .setListener(object : FileDownloadSampleListener() {
                    //警告
                    override fun warn(task: BaseDownloadTask?) {
                        super.warn(task)
                        DebugLog.info("FileDownloadImpl", "warn" + "文件:" + task?.filename)
                    }

                    override fun connected(task: BaseDownloadTask?, etag: String?, isContinue: Boolean, soFarBytes: Int, totalBytes: Int) {
                        super.connected(task, etag, isContinue, soFarBytes, totalBytes)
                        //回调开始
                        val info = buildDownloadInfo(task)
                        // Reports the bytes already present and the total, so a resumed download
                        // starts from a non-zero soFarBytes.
                        listeners[task?.id]?.onStarted(info, soFarBytes, totalBytes)
                        //回收对象
                        infoPool.release(info)
                    }

                    override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                        super.progress(task, soFarBytes, totalBytes)
                        val info = buildDownloadInfo(task)
                        // The percentage is truncated toward zero: 512 of 2048 bytes gives 25, and
                        // 2047 of 2048 gives 99.
                        val downloadProgress = (soFarBytes.toFloat() / totalBytes.toFloat() * 100).toInt()
                        listeners[task?.id]?.onProgress(info, downloadProgress)

                        infoPool.release(info)
                    }

                    override fun completed(task: BaseDownloadTask?) {
                        super.completed(task)
                        val info = buildDownloadInfo(task)
                        // Removing the entry as it is called means this listener gets no later
                        // events for the id and the map does not keep finished tasks.
                        listeners.remove(task?.id)?.onCompleted(info)
                        //回收对象
                        infoPool.release(info)
                    }

                    override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                        super.paused(task, soFarBytes, totalBytes)
                        val info = buildDownloadInfo(task)
                        // A pause reaches the listener as an error, but unlike error its entry
                        // stays in the map.
                        listeners[task?.id]?.onError(info, Throwable("FileDownload paused"))
                        infoPool.release(info)
                    }

                    override fun error(task: BaseDownloadTask?, e: Throwable) {
                        super.error(task, e)
                        val info = buildDownloadInfo(task)
                        DebugLog.info("FileDownloadImpl", "error" + "文件下载地址:" + filePath + ",下载错误：${e.message}")
                        listeners.remove(task?.id)?.onError(info, e)
                        //回收对象
                        infoPool.release(info)
                    }
                })
            // The entry is stored before start, so it is in place when the first callback looks it
            // up; a null listener is replaced by SimpleDownloadListener so events still have a
            // target.
            if (listener != null) {
                listeners[task.id] = listener
            } else {
                listeners[task.id] = SimpleDownloadListener()
            }
            task.start()
        } catch (e: Exception) {
            e.printStackTrace()
            Logger2.error("FileDownloadImpl", "error:downloadUrl:$downloadUrl,e.printStackTrace():${e.message}")
        }
        return task?.id ?: 0
    }

    override fun init(context: Context) {
        // Sets up the library from the application context and routes its connections through
        // OkHttpConnectionFactory with the client from BaseRetrofitClient.
        FileDownloader.setupOnApplicationOnCreate(context.applicationContext as Application)
            .connectionCreator(OkHttpConnectionFactory(BaseRetrofitClient.getClient()))
    }

    /**
     * 取消下载
     */
    override fun cancel(downloadId: Int) {
        // Cancelling is a library pause followed by dropping the listener; any callback that
        // arrives after the removal finds no listener.
        FileDownloader.getImpl().pause(downloadId)
        listeners.remove(downloadId)
    }

    /**
     * Same as startWithName with forceReDownload false, with fileName used as the task tag.
     */
    fun downloadDefault(downloadUrl: String?, path: String?, fileName: String?, listener: DownloadListener?): Int? {
        return startWithName(downloadUrl, path, fileName, false, listener)
    }
}

package com.base.common.download.impl

import android.content.Context
import com.base.common.download.listener.DownloadListener

/**
 * A download service: start methods return the task id, cancel stops the task with that id.
 */
interface Downloader {

    /**
     * A null id means the task cannot be cancelled later.
     */
    fun start(downloadUrl: String?, filePath: String?, listener: DownloadListener?): Int?

    fun startWithName(downloadUrl: String?, filePath: String?, fileName: String?, forceReDownload: Boolean, listener: DownloadListener?): Int?

    fun init(context: Context)

    /**
     * Takes an id returned by start or startWithName.
     */
    fun cancel(downloadId: Int)
}

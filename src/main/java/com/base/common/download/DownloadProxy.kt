/*
 * Forwards every Downloader call to one implementation set through setDownloadManager, so callers
 * can use this singleton without knowing the concrete downloader. setDownloadManager must run
 * before init and start; until then each call does nothing and the start methods return null.
 */
package com.base.common.download

import android.content.Context
import com.base.common.download.impl.Downloader
import com.base.common.download.listener.DownloadListener

object DownloadProxy : Downloader {
    private var downloader: Downloader? = null

    /**
     * Returns the proxy rather than the wrapped instance, so a call can chain straight into init.
     */
    fun setDownloadManager(downloadManager: Downloader): Downloader {
        this.downloader = downloadManager
        return this
    }

    override fun start(downloadUrl: String?, filePath: String?, listener: DownloadListener?): Int? {
        return downloader?.start(downloadUrl, filePath, listener)
    }

    override fun startWithName(downloadUrl: String?, filePath: String?, fileName: String?, forceReDownload: Boolean, listener: DownloadListener?): Int? {
        return downloader?.startWithName(downloadUrl, filePath, fileName, forceReDownload, listener)
    }

    override fun init(context: Context) {
        downloader?.init(context)
    }

    /**
     * 取消下载
     */
    override fun cancel(downloadId: Int) {
        downloader?.cancel(downloadId)
    }
}

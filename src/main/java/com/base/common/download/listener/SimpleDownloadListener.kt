package com.base.common.download.listener

import com.base.common.download.bean.DownloadInfo

/**
 * A DownloadListener that does nothing; override only the callbacks you need.
 */
open class SimpleDownloadListener : DownloadListener {

    /**
     * Empty bodies let a subclass override only onCompleted and onError, as
     * DownloadImageUrlHandler does.
     */
    override fun onStarted(downloadInfo: DownloadInfo?, soFarBytes: Int, totalBytes: Int) {
    }

    override fun onProgress(downloadInfo: DownloadInfo?, progress: Int) {
    }

    override fun onCompleted(downloadInfo: DownloadInfo?) {
    }

    override fun onError(downloadInfo: DownloadInfo?, throwable: Throwable?) {
    }
}

/*
 * Callbacks a download reports through: onStarted gets bytes so far and the total, onProgress a
 * percentage, and onCompleted or onError the outcome.
 */
package com.base.common.download.listener

import com.base.common.download.bean.DownloadInfo

/**
 * Download callbacks; progress is a percentage.
 */
interface DownloadListener {

    fun onStarted(downloadInfo: DownloadInfo?, soFarBytes: Int, totalBytes: Int)

    fun onProgress(downloadInfo: DownloadInfo?, progress: Int)

    fun onCompleted(downloadInfo: DownloadInfo?)

    fun onError(downloadInfo: DownloadInfo?, throwable: Throwable?)
}

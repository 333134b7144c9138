/*
 * Holds the path, URL, tag and numeric id of one download task as handed to download listeners;
 * the fields are mutable so one instance can be refilled and reused.
 */
package com.base.common.download.bean

import com.velnovio.data_module.enitiy.BaseEntity

class DownloadInfo(
    /**
     * 下载文件的绝对路径
     */
    var filePath: String = "",
    /**
     * 下载地址
     */
    var downloadUrl: String = "",
    /**
     * 下载任务的标识
     */
    var downloadTag: String = "",
    /**
     * 下载任务的Id
     */
    var downloadId: Int = 0
) : BaseEntity() {

    /**
     * Equality covers all four fields, so two records describing the same task compare equal even
     * when they are different objects.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DownloadInfo) return false

        if (filePath != other.filePath) return false
        if (downloadUrl != other.downloadUrl) return false
        if (downloadTag != other.downloadTag) return false
        if (downloadId != other.downloadId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = filePath.hashCode()
        result = 31 * result + downloadUrl.hashCode()
        result = 31 * result + downloadTag.hashCode()
        // The Int id is added directly, since an Int's hash is its own value.
        result = 31 * result + downloadId
        return result
    }

    override fun toString(): String {
        return "DownloadInfo(filePath=$filePath, downloadUrl=$downloadUrl, downloadTag=$downloadTag, downloadId=$downloadId)"
    }
}

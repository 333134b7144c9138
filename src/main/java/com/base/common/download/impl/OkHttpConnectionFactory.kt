/*
 * Makes FileDownloader open every download connection through one shared OkHttpClient, which
 * FileDownloadManager.init supplies.
 */
package com.base.common.download.impl

import cn.dreamtobe.filedownloader.OkHttp3Connection
import com.liulishuo.filedownloader.connection.FileDownloadConnection
import com.liulishuo.filedownloader.util.FileDownloadHelper
import okhttp3.OkHttpClient

class OkHttpConnectionFactory(private val okHttpClient: OkHttpClient) : FileDownloadHelper.ConnectionCreator {

    override fun create(url: String): FileDownloadConnection {
        return OkHttp3Connection(url, okHttpClient)
    }
}

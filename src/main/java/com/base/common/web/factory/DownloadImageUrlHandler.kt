/*
 * Downloads each image URL in the bean's media list into the app download directory through
 * DownloadProxy and reports each file's success or failure to H5 separately. Started download ids
 * are collected in downloadIds and removed as each download finishes or fails. When the hosting
 * lifecycle owner is destroyed, every id still in the set is cancelled.
 */
package com.base.common.web.factory

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.base.common.R
import com.base.common.download.DownloadProxy
import com.base.common.download.bean.DownloadInfo
import com.base.common.download.listener.SimpleDownloadListener
import com.base.common.utils.FileUtils
import com.base.common.web.H5Callback
import com.common.entity.DownLoadHandlerBean
import java.util.UUID

/**
 * http 链接下载图片
 */
class DownloadImageUrlHandler(context: Context?, handlerBean: DownLoadHandlerBean?, responseCallback: H5Callback) : PermissionDownloadHandler(context, handlerBean, responseCallback) {

    private val downloadIds = mutableSetOf<Int>()

    override fun performDownload() {
        handlerBean?.getFileMedia()?.let {
            for (file in it) {
                // Takes the text after the last slash, so "a/b/c.png" gives "c.png". A URL ending
                // in a slash gives an empty name and falls back to a random UUID with ".jpg".
                var fileName = file.substring(file.lastIndexOf("/") + 1, file.length)
                if (TextUtils.isEmpty(fileName)) {
                    fileName = UUID.randomUUID().toString() + ".jpg"
                }
                // Requires a non-null context, and the name is appended directly to the directory
                // string.
                val filePath = FileUtils.getDownloadDir(context!!) + fileName
                val id = DownloadProxy.start(file, filePath, object : SimpleDownloadListener() {
                    override fun onError(downloadInfo: DownloadInfo?, throwable: Throwable?) {
                        downloadInfo?.downloadId?.let {
                            downloadIds.remove(it)
                        }
                        // Each file sends its own callback to H5: -1 for failure, 0 for success.
                        responseCallback.onCallH5(-1, context?.getString(R.string.rp_download_failed) ?: "")
                    }

                    override fun onCompleted(downloadInfo: DownloadInfo?) {
                        downloadInfo?.downloadId?.let {
                            downloadIds.remove(it)
                        }
                        responseCallback.onCallH5(0, context?.getString(R.string.rp_download_complete) ?: "")
                    }
                })

                // A null id from start is not tracked, so that download cannot be cancelled later.
                id?.let {
                    downloadIds.add(it)
                }

                //下载时Activity销毁要取消下载
                if (context is LifecycleOwner) {
                    // One observer is registered for each file, and each observer cancels the
                    // whole current set.
                    context.lifecycle.addObserver(object : DefaultLifecycleObserver {
                        override fun onDestroy(owner: LifecycleOwner) {
                            downloadIds.forEach {
                                DownloadProxy.cancel(it)
                            }
                        }
                    })
                }
            }
        }
    }
}

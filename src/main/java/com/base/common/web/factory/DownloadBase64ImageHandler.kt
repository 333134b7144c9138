/*
 * Saves base64-encoded images from the bean's media list to the photo album and sends one H5
 * result for each entry.
 */
package com.base.common.web.factory

import android.app.Activity
import android.content.Context
import com.base.common.R
import com.base.common.web.H5Callback
import com.common.entity.DownLoadHandlerBean
import com.velnovio.base.extensions.getBitmapFromEncodeStr
import com.velnovio.base.extensions.saveToAlbum
import com.velnovio.base.utils.DataUriUtils
import java.util.UUID

/**
 * 下载 Base64格式的图片
 */
class DownloadBase64ImageHandler(context: Context?, handlerBean: DownLoadHandlerBean?, responseCallback: H5Callback) : PermissionDownloadHandler(context, handlerBean, responseCallback) {

    override fun performDownload() {
        handlerBean?.getFileMedia()?.let { files ->
            for (file in files) {
                //获得图片信息,
                DataUriUtils.splitCommaSeparated(file)?.let { parts ->
                    val bitmap = getBitmapFromEncodeStr(parts[1])
                    bitmap?.let {
                        //生成图片名
                        val fileName = UUID.randomUUID().toString() + DataUriUtils.getMimeExtension(parts[0])
                        //保存图片
                        bitmap.saveToAlbum(context as Activity, fileName)
                    }

                    // Data that decodes to no bitmap saves nothing and is reported as a failure.
                    if (bitmap == null) {
                        responseCallback.onCallH5(-1, context?.getString(R.string.rp_download_failed) ?: "")
                    } else {
                        responseCallback.onCallH5(0, context?.getString(R.string.rp_download_complete) ?: "")
                    }
                }
            }
        }
    }

}

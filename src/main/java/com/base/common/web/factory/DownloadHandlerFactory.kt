/*
 * Parses a JSON string from the page into a bean and picks a download handler by the bean's type.
 */
package com.base.common.web.factory

import android.content.Context
import com.base.common.R
import com.base.common.web.H5Callback
import com.base.utils.GsonHelper
import com.common.entity.DownLoadHandlerBean

object DownloadHandlerFactory {

    /**
     * Kept across calls on this singleton and overwritten by each successful parse.
     */
    private var lastBean : DownLoadHandlerBean? = null

    fun createHandler(context: Context?, url: String?, responseCallback: H5Callback): Creator? {

        var failure: Exception? = null
        try {
            lastBean = GsonHelper.fromJson(url, DownLoadHandlerBean::class.java)
            //不同类型创建不同下载handler
            when (lastBean?.getType()) {
                //下载图片链接
                1 -> return DownloadImageUrlHandler(context, lastBean, responseCallback)
                2 -> return DownloadEmptyHandler(context, lastBean, responseCallback)
                3 -> return DownloadBase64ImageHandler(context, lastBean, responseCallback)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            failure = e

        }

        // Only an exception reports -1 to H5.
        failure?.let {
            val message = context?.getString(R.string.rp_download_failed) ?: ""
            responseCallback.onCallH5(-1, message)
        }

        return null
    }

}

/*
 * This handler's download step is empty, so create() only runs the storage-permission check and,
 * on denial, the settings dialog.
 */
package com.base.common.web.factory

import android.content.Context
import com.base.common.web.H5Callback
import com.common.entity.DownLoadHandlerBean

class DownloadEmptyHandler(context: Context?, handlerBean: DownLoadHandlerBean?, responseCallback: H5Callback) : PermissionDownloadHandler(context, handlerBean, responseCallback) {

    override fun performDownload() {

    }

}

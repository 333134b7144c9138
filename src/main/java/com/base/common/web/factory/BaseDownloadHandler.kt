/*
 * Holds the context and the H5 result callback shared by every download handler; the context may
 * be null, the callback may not.
 */
package com.base.common.web.factory

import android.content.Context
import com.base.common.web.H5Callback

abstract class BaseDownloadHandler(context: Context?, responseCallback: H5Callback) : Creator {
    val context: Context?
    val responseCallback: H5Callback

    init {
        this.context = context
        this.responseCallback = responseCallback
    }
}

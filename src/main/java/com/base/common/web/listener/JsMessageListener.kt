package com.base.common.web.listener

import android.content.Context
import com.github.lzyzsd.jsbridge.CallBackFunction

/**
 * Gets each message the page sends through the JS bridge; function answers the page.
 */
interface JsMessageListener {
    /**
     * BaseWebClient passes the bridge's data and function as given, so either may be null.
     */
    fun onMessage(data: String?, function: CallBackFunction?, context: Context?)
}

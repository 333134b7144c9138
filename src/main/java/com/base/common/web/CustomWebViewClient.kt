/*
 * Extends the JS-bridge WebView client in three ways: it routes two custom URL schemes to optional
 * listeners, logs page loads and load errors, and blocks navigation to URLs that SpecialUrlChecker
 * does not accept. Scheme routing happens in the string form of shouldInterceptRequest, which
 * still lets the bridge client produce the response. The two listener fields are set from outside
 * and may stay null, and then matching URLs are ignored. The remaining overrides either add
 * logging or pass the call unchanged to the bridge client.
 */
package com.base.common.web

import android.graphics.Bitmap
import android.os.Build
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.base.common.log.Logger2
import com.base.common.web.listener.CwSchemaCommandListener
import com.base.common.web.listener.PptSchemaListener
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import com.velnovio.base.log.DebugLog

open class CustomWebViewClient(mWebView: BridgeWebView) : BridgeWebViewClient(mWebView) {

    private val TAG = "PxxWebViewClient"
    var pptListener: PptSchemaListener? = null
    var cwCmdListener: CwSchemaCommandListener? = null

    fun dispatchCustomScheme(url: String?) {
        if (url != null && url.startsWith("xbj_ppt://")) {
            //ppt
            pptListener?.onPpt(url)
        } else if (url != null && url.startsWith("xbj_cw_cmd://")) {
            cwCmdListener?.onCommand(url)
        }
    }


    override fun onPageFinished(view: WebView?, url: String) {
        super.onPageFinished(view, url)
        Logger2.info(TAG, "onPageFinished: url is $url")
    }

    override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        Logger2.info(TAG, "onPageStarted: url is $url")
    }


    /**
     * Calls super first. Then, on API 23 and up, it logs the code, URL and description unless the
     * code is ERROR_UNSUPPORTED_SCHEME. Any exception while reading the error is logged instead of
     * propagating.
     */
    override fun onReceivedError(view: WebView?, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val errorCode = error.errorCode
                if (errorCode != ERROR_UNSUPPORTED_SCHEME) {
                    Logger2.debug(TAG, "onReceivedError: errorCode is $errorCode, url is ${request.url}, error description is ${error.description}")
                }
            }
        } catch (e: Exception) {
            Logger2.debug(TAG, "onReceivedError: exception is ${e.message}")
        }

    }

    /**
     * Follows the same pattern for HTTP responses: status 404 is not logged, and any other status
     * is logged with its reason phrase.
     */
    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse) {
        super.onReceivedHttpError(view, request, errorResponse)
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val statusCode = errorResponse.statusCode
                if (statusCode != 404) {
                    Logger2.debug(TAG, "onReceivedHttpError: statusCode is $statusCode, error description is ${errorResponse.reasonPhrase}")
                }
            }
        } catch (e: Exception) {
            Logger2.debug(TAG, "onReceivedHttpError: exception is ${e.message}")
        }

    }

    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
        // Dispatching does not consume the request, and the bridge client's response is still
        // returned.
        dispatchCustomScheme(url)
        return super.shouldInterceptRequest(view, url)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        return super.shouldOverrideUrlLoading(view, request)
    }

    // URLs rejected by SpecialUrlChecker are consumed here and not loaded
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        DebugLog.info(TAG, "shouldOverrideUrlLoading:" + url)
        // Only URLs that containsSpecialUrl accepts get the bridge client's normal handling.
        // Returning true for every other URL tells the WebView not to load it.
        return if (SpecialUrlChecker.containsSpecialUrl(url)) {
            super.shouldOverrideUrlLoading(view, url)
        } else {
            true
        }
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        return super.shouldInterceptRequest(view, request)
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        super.onReceivedError(view, errorCode, description, failingUrl)
    }
}

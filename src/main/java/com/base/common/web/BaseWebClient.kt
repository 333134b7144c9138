package com.base.common.web

import android.annotation.SuppressLint
import android.content.Context
import android.view.KeyEvent
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.base.common.web.listener.JsMessageListener
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.BridgeWebView

/**
 * Sets up a BridgeWebView for H5 pages: settings, chrome client, the error client and the JS message
 * listener, which gets every call the page makes to the bridge handler [MSG_HANDLER].
 */
open class BaseWebClient {

    companion object {
        /** Name of the bridge handler the page's messages are sent to. */
        const val MSG_HANDLER = "onMsg"
    }

    private var webView: BridgeWebView? = null
    private var context: Context? = null
    private var msgListener: JsMessageListener? = null

    @SuppressLint("SetJavaScriptEnabled")
    fun setup(webView: BridgeWebView, context: Context, debug: Boolean) {
        this.webView = webView
        this.context = context
        // This is a process-wide static switch: it applies to every WebView in the app, not only
        // this one.
        WebView.setWebContentsDebuggingEnabled(debug)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.mediaPlaybackRequiresUserGesture = false
        webView.webChromeClient = createChromeClient(context)
        // Read on each message, so a listener set later takes effect. With none set, the message
        // is dropped and the page gets no answer.
        webView.registerHandler(MSG_HANDLER, BridgeHandler { data, function ->
            msgListener?.onMessage(data, function, this.context)
        })
        // Always false here, because only the system WebView is set up.
        onWebViewCreated(webView, false)
    }

    open fun onWebViewCreated(view: BridgeWebView?, isX5: Boolean) {
    }

    open fun createChromeClient(context: Context?): WebChromeClient {
        return PxxWebChromeClient(context)
    }

    fun setErrorClient(client: CustomWebViewClient) {
        webView?.webViewClient = client
    }

    fun setMsgListener(listener: JsMessageListener?) {
        msgListener = listener
    }

    fun loadUrl(url: String) {
        webView?.loadUrl(url)
    }

    /**
     * BACK goes back in the page history while there is one; other keys are not handled.
     */
    fun handleKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        val view = webView ?: return false
        if (keyCode == KeyEvent.KEYCODE_BACK && view.canGoBack()) {
            view.goBack()
            return true
        }
        return false
    }

    fun release() {
        // Stopped and removed from its parent before destroy(), so no destroyed view stays in the
        // layout.
        webView?.apply {
            stopLoading()
            (parent as? ViewGroup)?.removeView(this)
            destroy()
        }
        // After release the other methods do nothing until setup runs again.
        webView = null
        msgListener = null
        context = null
    }
}

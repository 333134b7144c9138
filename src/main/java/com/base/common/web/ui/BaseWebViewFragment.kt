/*
 * Hosts a JS-bridge WebView page whose URL, title and title-bar visibility come from the fragment
 * arguments, and switches into and out of full-screen video when the page asks for it. initContent
 * looks up the views and then builds the web client in initWebView, attaching an error client that
 * cancels SSL errors and a DefaultMsgListener for bridge messages. initViews then loads the URL
 * through that client, so it only has an effect once initContent has run. The two custom-view
 * callbacks share customView, videoContainer and savedLayoutParams: showing saves the container's
 * layout and adjusts its padding, and hiding restores both. Key-up events and teardown are passed
 * to the same web client.
 */
package com.base.common.web.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.net.http.SslError
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.base.common.IdRes
import com.base.common.LayoutRes
import com.base.common.log.Logger2
import com.base.common.web.BaseWebClient
import com.base.common.web.CustomWebViewClient
import com.base.common.web.PxxWebChromeClient
import com.base.common.web.listener.impl.DefaultMsgListener
import com.base.fragment.BaseFragment
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.velnovio.base.extensions.hide
import com.velnovio.base.extensions.setVisible
import com.velnovio.base.extensions.show
import com.velnovio.proxy.Services
import com.velnovio.proxy.web.WebKeyHandler
import com.velnovio.utils.statusbar.StatusBarUtils

open class BaseWebViewFragment : BaseFragment(), WebKeyHandler {
    private var webView: BridgeWebView? = null
    /**
     * Outer view whose layout params are forced to fill the parent during full-screen video and
     * restored afterwards.
     */
    private var containerView: View?= null

    private var webClient: BaseWebClient? = null
    private var title: String? = null

    private var titleContainer: RelativeLayout? = null
    private var leftTitleView: TextView? = null
    private var titleView: TextView? = null
    private var backView: View? = null

    /**
     * Non-null only while a full-screen custom view is shown. Both chrome callbacks use it as a
     * guard, so a view is not shown twice and a hide does nothing when no view is shown.
     */
    private var customView: View? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    private var videoContainer: FrameLayout? = null

    /**
     * Layout params of the container view, captured when full-screen starts. The value is not
     * cleared after it is restored.
     */
    private var savedLayoutParams: ViewGroup.LayoutParams? = null
    private val TAG: String = "BaseWebViewFragment"

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        // Without the WebView from initContent there is nothing to set up, so webClient stays null
        // and later calls on it do nothing.
        val bridgeWebView = webView ?: return
        webClient = object : BaseWebClient() {
            override fun onWebViewCreated(view: BridgeWebView?, isX5: Boolean) {
                super.onWebViewCreated(view, isX5)
                 // Zoom is enabled after the base class has finished its own setup of the view.
                 view?.settings?.setSupportZoom(true)
            }

            override fun createChromeClient(context: Context?): WebChromeClient {
                return object : PxxWebChromeClient(context) {
                    override fun onHideCustomView() {
                        // The WebView is shown again before the guard, so even a hide with no
                        // custom view leaves it visible.
                        webView?.show()
                        if (customView == null) {
                            return
                        }
                        customView?.hide()
                        videoContainer?.hide()
                        videoContainer?.removeView(customView)
                        // The WebView side is told that the custom view is gone before the
                        // reference is dropped.
                        customViewCallback?.onCustomViewHidden()
                        customView = null
                        // After video, the orientation goes to landscape when the feature switch
                        // is on and to portrait otherwise, not back to the orientation held
                        // before.
                        if (Services.getFeatureSwitch().isEnabled()) {
                            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        } else {
                            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        }
                        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)//显示statusBar
                        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                        super.onHideCustomView()
                        // Adds back the status bar height removed in onShowCustomView; for
                        // example, with a 24 px status bar a top padding of 0 returns to 24. The
                        // two adjustments must stay paired.
                        if(isStatusBarEnabled()){
                            container?.apply {
                                setPadding(
                                    paddingLeft,
                                    paddingTop + StatusBarUtils.getStatusBarHeight(this.context),
                                    paddingRight,
                                    paddingBottom)
                            }
                        }
                        //退出全屏，把view还原为原来的参数。
                        val params = savedLayoutParams
                        // Restores the params saved in onShowCustomView. If none were saved, the
                        // container keeps its full-screen params.
                        if (params != null) {
                            getContainerView()?.let { it.layoutParams = params }
                        }
                    }

                    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                        super.onShowCustomView(view, callback)
                        // Only one custom view is allowed at a time. A second request is declined
                        // at once through its own callback, and nothing else changes.
                        if (customView != null) {
                            callback?.onCustomViewHidden()
                            return
                        }
                        customView = view
                        videoContainer.show()
                        videoContainer?.addView(customView)
                        customViewCallback = callback
                        webView?.hide()
                        // The flags are swapped in the reverse order of onHideCustomView, so the
                        // window goes full-screen and the status bar is hidden.
                        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                        activity?.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                        // Removes the status bar height from the top padding while full-screen;
                        // for example, 24 becomes 0. onHideCustomView adds it back.
                        if(isStatusBarEnabled()){
                            container?.apply {
                                setPadding(
                                    paddingLeft,
                                    paddingTop - StatusBarUtils.getStatusBarHeight(this.context),
                                    paddingRight,
                                    paddingBottom)
                            }
                        }
                        // The current params are saved before they are replaced, so
                        // onHideCustomView can put them back.
                        savedLayoutParams = getContainerView()?.layoutParams
                        getContainerView()?.layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        )
                    }
                }
            }
        }
        // setup runs only when there is a context, but the error client and the message listener
        // are set either way.
        context?.let {
            webClient?.setup(bridgeWebView, it, Services.isDebug())
        }
        // The same WebView is passed twice: once as capturedWebView and once to the
        // CustomWebViewClient constructor.
        webClient?.setErrorClient(WebErrorClient(bridgeWebView, bridgeWebView, this))
        webClient?.setMsgListener(DefaultMsgListener())
    }

    override fun onDestroyed() {
        // The client is released before the base class tears down.
        webClient?.release()
        super.onDestroyed()
    }

    override fun getLayoutId(): Int {
        return LayoutRes.fragment_base_web_view

    }

    override fun initViews() {
        // Without arguments nothing is loaded, and the title bar keeps its layout defaults.
        arguments?.let {
            val url = it.getString("url")

            // The URL is loaded only when webClient exists, which is after initWebView has run in
            // initContent.
            if (!TextUtils.isEmpty(url)){
                webClient?.loadUrl(url!!)
            }
            title = it.getString("title")

            if (!TextUtils.isEmpty(title)){
                titleView?.text = title
            }
            // When these keys are absent, the title bar and the back view both default to visible.
            val show = it.getBoolean("show_title_container_view", true)
            if (!show) {
                titleContainer.hide()
            }

            val showTitleBack = it.getBoolean("h5_show_back", true)
            backView?.setVisible(showTitleBack)
            val leftTitle = it.getString("param_h5_left_title")
            // The left title view is shown only for a non-empty string and is hidden otherwise.
            if (!TextUtils.isEmpty(leftTitle)) {
                leftTitleView?.run {
                    show()
                    text = leftTitle
                }
            } else {
                leftTitleView.hide()
            }
        }

    }

    override fun initContent(view: View) {
        // Hardware acceleration is turned on for the whole window before the WebView is set up.
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )

        containerView = view.findViewById(IdRes.container_view)
        webView = view.findViewById(IdRes.web_view)
        videoContainer = view.findViewById(IdRes.video_container)
        // initWebView needs webView and videoContainer to be looked up first.
        initWebView()

        titleView = view.findViewById(IdRes.title_view)
        leftTitleView = view.findViewById(IdRes.left_title_view)

        backView = view.findViewById(IdRes.back_view)
        backView?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                closePage()
            }
        })
        titleContainer = view.findViewById(IdRes.title_container)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Returns whether the client consumed the key. With no client, the event is left
        // unhandled.
        return webClient?.handleKeyUp(keyCode,event)?:false
    }

    /**
     * Open so that a subclass can close the page differently. By default the back view finishes
     * the hosting Activity.
     */
    open fun closePage() {
        mActivity.finish()
    }

    protected fun getContainerView(): View? {
        return containerView
    }

    /**
     * Declared as a nested class, so it can read the fragment's private TAG.
     */
    class WebErrorClient(private val capturedWebView: BridgeWebView, webView: BridgeWebView, private val fragment: BaseWebViewFragment) :
        CustomWebViewClient(webView) {

        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            Logger2.verbose("H5PageFragment", "onReceivedError errorCode:$errorCode")
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError) {

            // On any certificate error the load is cancelled rather than continued, and the base
            // client's handling is not called.
            Logger2.loge(fragment.TAG, "onReceivedSslError  url: " + error.url + "error code : " + error.primaryError)
            handler?.cancel()
        }
    }

}

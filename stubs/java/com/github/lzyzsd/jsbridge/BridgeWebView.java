// Stand-in for the JsBridge library (com.github.lzyzsd:jsbridge), which no registry serves; not the real one.
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView with a JS bridge: the page calls
 * {@code WebViewJavascriptBridge.callHandler(name, data, function(response) {...})}; the call reaches the native object {@link #NATIVE_NAME}, the handler registered
 * under that name runs on the main thread, and its answer goes back to the page's callback.
 */
public class BridgeWebView extends WebView {

    /** Name of the native object the page-side script calls. */
    public static final String NATIVE_NAME = "JsBridgeNative";

    /**
     * The page's registerHandler does nothing in this stub, so native code has no way to call a
     * handler the page registers, unlike JsBridge, where native code can call page handlers.
     */
    static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var callbacks={},uid=0;"
            + "function callHandler(name,data,cb){var id='';"
            + "if(cb){id='cb_'+(uid++)+'_'+Date.now();callbacks[id]=cb;}"
            + "if(data!=null&&typeof data!=='string'){data=JSON.stringify(data);}"
            + NATIVE_NAME + ".callHandler(name,data==null?null:data,id);}"
            + "window.WebViewJavascriptBridge={"
            + "init:function(){},registerHandler:function(){},callHandler:callHandler,"
            + "_handleMessageFromNative:function(id,data){var cb=callbacks[id];if(cb){delete callbacks[id];cb(data);}}};"
            + "var ev=document.createEvent('Events');ev.initEvent('WebViewJavascriptBridgeReady');"
            + "ev.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(ev);"
            + "})();";

    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeBridge(), NATIVE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /**
     * Runs the handler named by the page with the page's data; a name with no handler is dropped. An empty callbackId means the page wants no answer.
     */
    void dispatch(String handlerName, final String data, final String callbackId) {
        final BridgeHandler handler = messageHandlers.get(handlerName);
        if (handler == null) {
            return;
        }
        final CallBackFunction function = new CallBackFunction() {
            @Override
            public void onCallBack(String response) {
                if (TextUtils.isEmpty(callbackId)) {
                    return;
                }
                final String script = "WebViewJavascriptBridge._handleMessageFromNative("
                        + JSONObject.quote(callbackId) + "," + (response == null ? "null" : JSONObject.quote(response)) + ");";
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        evaluateJavascript(script, null);
                    }
                });
            }
        };
        runOnMain(new Runnable() {
            @Override
            public void run() {
                handler.handler(data, function);
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /** The object the page-side script calls (on the WebView's JavaBridge thread). */
    public class NativeBridge {

        @JavascriptInterface
        public void callHandler(String handlerName, String data, String callbackId) {
            dispatch(handlerName, data, callbackId);
        }
    }
}

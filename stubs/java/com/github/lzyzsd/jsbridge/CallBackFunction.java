// Stand-in for the JsBridge library (com.github.lzyzsd:jsbridge), which no registry serves; not the real one.
package com.github.lzyzsd.jsbridge;

/**
 * The answer to a JavaScript call: the native side hands its response text to the page's callback.
 */
public interface CallBackFunction {

    void onCallBack(String data);
}

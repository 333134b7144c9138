// Stand-in for the JsBridge library (com.github.lzyzsd:jsbridge), which no registry serves; not the real one.
package com.github.lzyzsd.jsbridge;

/**
 * A native handler that JavaScript calls by name with a string; it may answer through the function.
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}

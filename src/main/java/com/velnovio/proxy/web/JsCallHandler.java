/*
 * Callback that receives a JavaScript call's JSON payload together with an Android Context.
 */
package com.velnovio.proxy.web;

import android.content.Context;

import org.json.JSONObject;

public interface JsCallHandler {

    void handleJsCall(Context context, JSONObject json);

}

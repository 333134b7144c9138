package com.velnovio.dev;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.activity.SingleFragmentActivity;
import com.velnovio.proxy.web.JsCallHandler;

import org.json.JSONObject;

/**
 * The app's handler of a page's web call (bridge cmd 9, type 1): opens the payload's "url" in the
 * app's H5 page, with its "title" in the title bar.
 */
public class DefaultJsCallHandler implements JsCallHandler {

    @Override
    public void handleJsCall(Context context, JSONObject json) {
        String url = json.optString("url");
        // optString gives empty text for a missing "url", so a null context or no url ends the
        // call.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        // An absent title is passed as empty text.
        bundle.putString("title", json.optString("title"));
        SingleFragmentActivity.startFragment(context, "/pxx/h5page", bundle);
    }
}

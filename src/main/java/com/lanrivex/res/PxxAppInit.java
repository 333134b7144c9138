package com.lanrivex.res;

import android.content.Context;

import com.velnovio.proxy.AppInit;

/**
 * Module initializer of the res module, run through Pxx$$PxxAppInit$$Proxy after PxxApi.
 * This module has nothing to set up at start; it only takes its place in the order.
 */
public class PxxAppInit implements AppInit {

    @Override
    public int getPriority() {
        // 0, below PxxApi's 100, so this one takes the later place in the order.
        return 0;
    }

    @Override
    public void onInit(Context context) {
    }
}

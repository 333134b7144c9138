package com.lanrivex.res;

import android.content.Context;

import com.velnovio.proxy.AppInit;

/**
 * Module initializer of the res module's API side, run through Pxx$$PxxApi$$Proxy.
 * This module has nothing to set up at start; it only takes its place in the order.
 */
public class PxxApi implements AppInit {

    @Override
    public int getPriority() {
        // Higher than PxxAppInit's 0, which keeps this initializer ahead of PxxAppInit in the
        // order.
        return 100;
    }

    @Override
    public void onInit(Context context) {
    }
}

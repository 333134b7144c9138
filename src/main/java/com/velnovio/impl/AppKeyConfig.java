package com.velnovio.impl;

import com.velnovio.proxy.ChannelProvider;

/**
 * The channel's app key, given to the crash reporter (Bugly) as its app id.
 */
public class AppKeyConfig implements ChannelProvider {

    /**
     * Returned as is by getAppKey; changing it changes the crash reporter's app id.
     */
    private static final String APP_KEY = "genyuanxue-tv";

    @Override
    public String getAppKey() {
        return APP_KEY;
    }
}

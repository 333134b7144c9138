package com.velnovio.impl;

import com.velnovio.proxy.UserProvider;

/**
 * The name of the app's own folder under external storage (FileUtils.getConfiguredLogRoot).
 */
public class ChannelConfig implements UserProvider {

    /**
     * Changing it moves the app's folder under external storage.
     */
    private static final String USER_NAME = "genyuanxue";

    @Override
    public String getUserName() {
        return USER_NAME;
    }
}

package com.velnovio.proxy;

/**
 * 获取渠道 appKey
 */
public interface ChannelProvider {

    /**
     * Supplies the channel's app key.
     */
    String getAppKey();

}

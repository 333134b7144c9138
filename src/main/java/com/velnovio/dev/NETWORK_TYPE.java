package com.velnovio.dev;

/**
 * Network kinds the pairing screen shows; NetworkTypeMapper.toType gives one for each
 * NetworkTypeUtils key.
 */
public enum NETWORK_TYPE {
    /**
     * Reordering changes ordinal() and the values() order for any code that relies on them.
     */
    MOBILE_UNKNOWN, ETHERNET, MOBILE_4G, MOBILE_5G, MOBILE_3G, MOBILE_2G, WIFI, NONE, UNKNOWN, OFFLINE
}

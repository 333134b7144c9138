package com.velnovio.proxy;

/**
 * 设备信息
 */
public interface DeviceInfo {

    /**
     * Device values such as id, channel and version.
     */
    String getDeviceId();

    String getChannel();

    String getAppVersion();

    String getDeviceModel();

    String getOsVersion();

}

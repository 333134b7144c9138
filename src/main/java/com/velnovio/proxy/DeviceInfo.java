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

    /**
     * Base URL of the API server; ends with '/'.
     */
    String getBaseUrl();

    /**
     * Base URL that MockInterceptor sends the mocked paths to.
     */
    String getMockBaseUrl();

}

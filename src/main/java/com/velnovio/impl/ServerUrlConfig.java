package com.velnovio.impl;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.velnovio.dev.ChannelUtils;
import com.velnovio.framework.AppContext;
import com.velnovio.proxy.DeviceInfo;
import com.velnovio.proxy.Services;

/**
 * Device values and the API server's address.
 * The base URL is the system property "api.base.url" (e.g. -Dapi.base.url=http://192.168.1.5:8080/),
 * by default this machine.
 */
public class ServerUrlConfig implements DeviceInfo {

    public static final String KEY_BASE_URL = "api.base.url";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";

    @Override
    public String getDeviceId() {
        Context context = AppContext.INSTANCE.getApplication();
        // ANDROID_ID is scoped per app signing key and user, and changes after a factory reset.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public String getChannel() {
        return ChannelUtils.getChannel(AppContext.INSTANCE.getApplication());
    }

    @Override
    public String getAppVersion() {
        return Services.getAppEnvironment().getVersionName(false);
    }

    @Override
    public String getDeviceModel() {
        return Build.MODEL;
    }

    @Override
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getBaseUrl() {
        // Read on every call, so a property set later takes effect.
        String url = System.getProperty(KEY_BASE_URL, DEFAULT_BASE_URL);
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * There is no separate mock server: mocked paths go to the API server.
     */
    @Override
    public String getMockBaseUrl() {
        return getBaseUrl();
    }
}

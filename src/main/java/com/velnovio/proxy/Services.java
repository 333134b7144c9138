/*
 * Static registry that maps interface classes to implementation objects. It is filled by register,
 * or by initServices, which merges the maps of every ServiceProvider that ProviderLoader returns.
 * Each typed getter goes through resolve, which logs and returns null when nothing is registered,
 * so registration must happen before any getter is used. The create methods build new concrete
 * instances each time and never store them in the map.
 */
package com.velnovio.proxy;

import android.content.Context;
import android.util.Log;

import com.velnovio.impl.AppKeyConfig;
import com.velnovio.impl.ChannelConfig;
import com.velnovio.impl.ServerUrlConfig;
import com.velnovio.impl.TabletDeviceChecker;
import com.velnovio.lifecycle.api.ProviderLoader;
import com.velnovio.lifecycle.api.ServiceProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局服务注册中心
 */
public class Services {

    /**
     * The key is the interface class a caller asks for. A second entry for the same class replaces
     * the first.
     */
    public static Map<Class, Object> services = new HashMap<>();

    /**
     * 创建 DeviceInfo
     */
    public static DeviceInfo createDeviceInfo() {
        // A new instance on every call, not the registered DeviceInfo.
        return new ServerUrlConfig();
    }

    /**
     * The generic signature ties obj to clazz, so resolve's cast holds for entries added here.
     */
    public static <T> void register(Class<T> clazz, T obj) {
        services.put(clazz, obj);
    }

    /**
     * 判断是否是debug
     */
    public static boolean isDebug() {
        // Hard-coded to false, whatever the build.
        return false;
    }

    /**
     * 获取UrlResolver
     */
    public static UrlResolver getUrlResolver() {
        return Services.resolve(UrlResolver.class);
    }

    /**
     * 通过泛型从map中获取Provider
     */
    public static <T> T resolve(Class<T> clazz) {
        // A missing key and a key mapped to null both end here, logged and returned as null.
        Object service = services.get(clazz);
        if (service == null) {
            Log.e("AppConfig", clazz.getName() + " not found");
            return null;
        }
        // The cast is unchecked. A mismatched object from initServices fails only where the caller
        // uses the result.
        return (T) service;
    }

    public static void initServices(Context context) {

        // Providers are merged in list order with putAll, so a later provider's entry for the same
        // class overrides an earlier one.
        List<ServiceProvider> serviceProviders = ProviderLoader.getProviders();

        for (ServiceProvider provider : serviceProviders) {
            services.putAll(provider.getServices());
        }
    }

    public static StatsLogger getStatsLogger() {
        return Services.resolve(StatsLogger.class);
    }

    public static SessionProvider getSessionProvider() {
        return Services.resolve(SessionProvider.class);
    }

    public static PreferenceStore getPreferenceStore() {
        return Services.resolve(PreferenceStore.class);
    }

    public static PageNavigator getPageNavigator() {
        return Services.resolve(PageNavigator.class);
    }

    public static QueryBuilder getQueryBuilder() {
        return Services.resolve(QueryBuilder.class);
    }

    public static ChannelProvider getChannelProvider() {
        return Services.resolve(ChannelProvider.class);
    }

    /**
     * A new AppKeyConfig each call, separate from whatever getChannelProvider resolves.
     */
    public static ChannelProvider createChannelProvider() {
        return new AppKeyConfig();
    }

    public static AppNameProvider getAppNameProvider() {
        return Services.resolve(AppNameProvider.class);
    }

    public static DeviceInfo getDeviceInfo() {
        return Services.resolve(DeviceInfo.class);
    }

    /**
     * Returns a new ChannelConfig typed as UserProvider. No UserProvider getter exists in this
     * registry.
     */
    public static UserProvider createUserProvider() {
        return new ChannelConfig();
    }

    public static EventReporter getEventReporter() {
        return Services.resolve(EventReporter.class);
    }

    public static FeatureSwitch createFeatureSwitch() {
        return new TabletDeviceChecker();
    }

    public static FeatureSwitch getFeatureSwitch() {
        return Services.resolve(FeatureSwitch.class);
    }

    public static AppEnvironment getAppEnvironment() {
        return Services.resolve(AppEnvironment.class);
    }

    public static Refreshable getRefreshable() {
        return Services.resolve(Refreshable.class);
    }
}

/*
 * Returns a new list holding new instances of the two generated service provider proxies, in the
 * order they are added.
 */
package com.velnovio.lifecycle.api;

import com.velnovio.lifecycle.apt.proxy.Pxx$$ServiceProvider1848676846$$Proxy;
import com.velnovio.lifecycle.apt.proxy.Pxx$$ServiceProvider1994351127$$Proxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the generated service provider proxies.
 */
public class ProviderLoader {

    public static List<ServiceProvider> getProviders() {
        List<ServiceProvider> providers = new ArrayList<>();
        providers.add(new Pxx$$ServiceProvider1848676846$$Proxy());
        providers.add(new Pxx$$ServiceProvider1994351127$$Proxy());
        return providers;
    }
}

/*
 * Collects the generated initializer proxies, sorts them by priority and calls onInit on each with
 * the application.
 */
package com.velnovio.lifecycle.api;

import android.app.Application;

import com.velnovio.lifecycle.apt.proxy.Pxx$$PxxApi$$Proxy;
import com.velnovio.lifecycle.apt.proxy.Pxx$$PxxAppInit$$Proxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Runs the generated module initializers once, highest priority first.
 */
public class LifecycleManager {

    public static void init(Application app) {
        List<ModuleInitializer> initializers = new ArrayList<>();
        initializers.add(new Pxx$$PxxApi$$Proxy());
        initializers.add(new Pxx$$PxxAppInit$$Proxy());
        Collections.sort(initializers, new Comparator<ModuleInitializer>() {
            @Override
            public int compare(ModuleInitializer o1, ModuleInitializer o2) {
                // Comparing o2 with o1 sorts in descending order: priorities 1 and 5 run 5 first,
                // then 1. Collections.sort is stable, so equal priorities keep the order in which
                // they were added.
                return Integer.compare(o2.getPriority(), o1.getPriority());
            }
        });
        for (ModuleInitializer initializer : initializers) {
            // Each call of init runs every initializer again, so it should be called once.
            initializer.onInit(app);
        }
    }
}

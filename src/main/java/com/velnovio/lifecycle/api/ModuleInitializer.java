package com.velnovio.lifecycle.api;

import android.content.Context;

/**
 * A module's start-up hook, run once by LifecycleManager in priority order.
 */
public interface ModuleInitializer {

    /**
     * Higher values run first.
     */
    int getPriority();

    /**
     * LifecycleManager passes the Application as the context.
     */
    void onInit(Context context);

}

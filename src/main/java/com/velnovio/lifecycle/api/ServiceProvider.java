package com.velnovio.lifecycle.api;

import java.util.Map;

/**
 * Supplies a module's services, keyed by the interface they are registered under.
 */
public interface ServiceProvider {

    /**
     * Raw Class keys and Object values, so any typed use takes an unchecked cast.
     */
    Map<Class, Object> getServices();

}

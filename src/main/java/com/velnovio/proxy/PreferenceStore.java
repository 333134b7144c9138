/*
 * Key-value store contract: strings are written and read, and booleans are read with a default
 * supplied by the caller.
 */
package com.velnovio.proxy;

/**
 * sp
 */
public interface PreferenceStore {

    void putString(String key, String value);

    String getString(String key);

    boolean getBoolean(String key, boolean defaultValue);

}

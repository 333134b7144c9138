package com.velnovio.data_module;

/**
 * Holds a string resource id of this module.
 */
public final class ResourceIds {
    /**
     * Fixed int value; it must match the generated resource id of this module.
     */
    public static final int resourceId = 2131755155;
}

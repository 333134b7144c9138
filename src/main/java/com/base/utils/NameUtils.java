package com.base.utils;

/**
 * Name helpers.
 */
public class NameUtils {

    /**
     * Drops the last dot-separated segment, e.g. "v1.0.2.3" gives "v1.0.2". A name without a dot is
     * returned unchanged.
     */
    public static String stripLastSegment(String name) {
        // A null name throws, and ".hidden" gives the empty string.
        int lastDot = name.lastIndexOf('.');
        return lastDot < 0 ? name : name.substring(0, lastDot);
    }
}

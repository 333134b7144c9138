package com.base.activity;

/**
 * Marks a pad-style (HD) context: fragment pages opened from it use the HD fragment host route.
 */
public interface PadMarker {
}

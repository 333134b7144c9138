package com.base.utils;

/**
 * A callback without arguments or result.
 */
public interface Action {

    /**
     * PermissionDownloadHandler passes two of these: one runs when permission is granted, the
     * other on refusal.
     */
    void call();

}

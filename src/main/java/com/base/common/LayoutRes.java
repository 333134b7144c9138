package com.base.common;

/**
 * Layouts, pointing at R.
 */
public final class LayoutRes {
    /**
     * Same value as R.layout.fragment_base_web_view, the H5 page layout.
     */
    public static final int fragment_base_web_view = R.layout.fragment_base_web_view;
}

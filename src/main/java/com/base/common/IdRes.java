package com.base.common;

/**
 * View ids of the H5 page layout, pointing at R.
 */
public final class IdRes {
    /**
     * Each constant holds the R id of the same name from the H5 page layout.
     */
    public static final int container_view = R.id.container_view;
    public static final int web_view = R.id.web_view;
    public static final int video_container = R.id.video_container;
    public static final int title_view = R.id.title_view;
    public static final int left_title_view = R.id.left_title_view;
    public static final int back_view = R.id.back_view;
    public static final int title_container = R.id.title_container;
}

package com.base.common;

/**
 * Themes, pointing at R: THEME_MAIN is the app's dialog theme.
 */
public final class ThemeRes {
    /**
     * Passed as the style to CustomDialog, as PermissionDownloadHandler does.
     */
    public static final int THEME_MAIN = R.style.DialogTheme;
}

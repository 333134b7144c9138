package com.velnovio.proxy;

import android.content.Context;

/**
 * Toast提示
 */
public interface PageNavigator {

    /**
     * Opens a page by url, with a request code.
     */
    void openPage(Context context, String url, int requestCode);

    void openPageForResult(Context context, String url, int requestCode, int flags);

}

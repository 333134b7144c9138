package com.velnovio.proxy;

import android.content.Context;

/**
 * Toast提示
 */
public interface PageNavigator {

    /**
     * Shows the text as a toast for the given duration (Toast.LENGTH_SHORT or LENGTH_LONG).
     */
    void showToast(Context context, String text, int duration);

    void showToastAt(Context context, String text, int duration, int gravity);

}

// Stand-in for AndroidAutoSize (me.jessyan:autosize), which no registry serves; not the real one.
package me.jessyan.autosize;

import android.app.Activity;

/**
 * Called around each density adaptation.
 */
public interface onAdaptListener {

    void onAdaptBefore(Object target, Activity activity);

    void onAdaptAfter(Object target, Activity activity);
}

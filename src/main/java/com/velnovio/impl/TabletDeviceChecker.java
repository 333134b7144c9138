/*
 * Turns the feature switch on when the system configuration's screen size class is large or
 * bigger.
 */
package com.velnovio.impl;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.velnovio.proxy.FeatureSwitch;

/**
 * The tablet switch: on for large screens (tablets and TVs).
 */
public class TabletDeviceChecker implements FeatureSwitch {

    public static boolean isLargeScreen() {
        // The mask keeps only the size bits of screenLayout; the size constants rise from small
        // through normal and large to xlarge, so the test accepts large and xlarge.
        int size = Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    public boolean isEnabled() {
        return isLargeScreen();
    }
}

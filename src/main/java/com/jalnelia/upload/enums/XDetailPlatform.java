/*
 * Integer codes that identify client platforms; the numbers are not contiguous, so 4 and 6 have no
 * platform here.
 */
package com.jalnelia.upload.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface XDetailPlatform {

    /**
     * Windows平台
     */
    int WINDOWS = 1;

    /**
     * MAC
     */
    int MAC = 2;

    /**
     * iOS
     */
    int iOS = 3;

    /**
     * Android
     */
    int Android = 5;

    /**
     * Web
     */
    int Web = 7;


}

/*
 * Integer progress markers for an upload: a failure sentinel of -999 and completion at 100.
 */
package com.jalnelia.upload.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @Description 默认进度状态
 */
@Retention(RetentionPolicy.SOURCE)
public @interface RatioStatus {

    int RATIO_FAIL = -999;

    int RATIO_COMPLETE = 100;

}

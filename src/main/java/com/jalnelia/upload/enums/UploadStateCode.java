/*
 * Integer result codes for an upload: zero means success, and negative values mean an
 * uninitialised SDK, bad parameters or a file failure.
 */
package com.jalnelia.upload.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @Description 上传状态的状态码相关信息
 */
@Retention(RetentionPolicy.SOURCE)
public @interface UploadStateCode {

    int UPLOAD_FAILURE_FILE = -3;
    int UPLOAD_PARAM_FAILURE = -2;
    int UPLOAD_SDK_NOT_INIT = -1;
    int UPLOAD_SUCCESS = 0;

    /**
     * Companion repeats the same four codes as static fields and is reached through this single
     * shared instance, so a code changed here must also be changed in Companion.
     */
    Companion Companion = UploadStateCode.Companion.INSTANCE;

    final class Companion {

        static final Companion INSTANCE = new Companion();

        private Companion() {
        }

        /**
         * SDK未初始化
         */
        public final static int UPLOAD_SDK_NOT_INIT = -1;

        /**
         * 参数错误
         */
        public final static int UPLOAD_PARAM_FAILURE = -2;

        /**
         * 文件失败
         */
        public final static int UPLOAD_FAILURE_FILE = -3;

        /**
         * 成功
         */
        public final static int UPLOAD_SUCCESS = 0;

    }


}

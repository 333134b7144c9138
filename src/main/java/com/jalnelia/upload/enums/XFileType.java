/*
 * String codes for the kinds of uploaded file, such as desktop and mobile logs, crash stack files,
 * cloud disk files and screenshots. They are kept as strings so they can be compared directly with
 * header values.
 */
package com.jalnelia.upload.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 文件类型：
 * 4--维护工具日志
 * 5--Android日志
 * 6--iOS日志
 * 7--云盘
 * 11--Windows堆栈文件
 */
@Retention(RetentionPolicy.SOURCE)
public @interface XFileType {

    /**
     * The top-level constants and the Companion copies must carry identical codes. HttpRequest
     * compares TYPE_ANDROID_LOG with the file-type header using equals, so codes match only as
     * exact strings.
     */
    String TYPE_ANDROID_CORE_FILE = "12";
    String TYPE_ANDROID_LOG = "5";
    String TYPE_CLOUD_DISK = "7";
    String TYPE_IOS_CORE_FILE = "13";
    String TYPE_MAC_CORE_FILE = "16";
    String TYPE_MAC_LOG = "15";
    String TYPE_PC_CORE_FILE = "11";
    String TYPE_PC_LOG = "4";
    String TYPE_SCREEN_SHOT = "17";
    String TYPE_iOS_LOG = "6";

    /**
     * Companion exposes the same codes as static fields through one private-constructed singleton.
     */
    Companion Companion = XFileType.Companion.INSTANCE;

    final class Companion {

        static final Companion INSTANCE = new Companion();

        private Companion() {
        }

        /*4--维护工具日志*/
        public final static String TYPE_PC_LOG = "4";
        /*5--Android日志*/
        public final static String TYPE_ANDROID_LOG = "5";
        /*6--IOS日志*/
        public final static String TYPE_iOS_LOG = "6";
        /*7--云盘*/
        public final static String TYPE_CLOUD_DISK = "7";

        /*11--Windows堆栈文件*/
        public final static String TYPE_PC_CORE_FILE = "11";
        /*12--Android堆栈文件*/
        public final static String TYPE_ANDROID_CORE_FILE = "12";
        /*13--iOS堆栈文件*/
        public final static String TYPE_IOS_CORE_FILE = "13";

        /*15--Mac日志*/
        public final static String TYPE_MAC_LOG = "15";
        /*16--Mac堆栈文件*/
        public final static String TYPE_MAC_CORE_FILE = "16";
        /*17--截屏图片*/
        public final static String TYPE_SCREEN_SHOT = "17";

    }

}

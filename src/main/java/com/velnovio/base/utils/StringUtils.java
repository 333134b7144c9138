/*
 * Static string helpers: UTF-8 URL encoding, a null-or-empty test that also treats the text "null"
 * as empty, and a check for chars in one Unicode range.
 */
package com.velnovio.base.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtils {

    public static String urlEncode(String content) {
        try {
            return URLEncoder.encode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // If UTF-8 is reported unsupported, the input is returned unencoded.
            return content;
        }
    }


    /**
     * 判断String类型是否为null 或者空字符串
     */
    public static boolean isNullOrEmpty(String str) {
        return TextUtils.isEmpty(str) || TextUtils.equals("null", str);
    }


    /**
     * 判断 字符是否为中文
     */
    public static boolean isChineseChar(char c) {
        // Inclusive range 0x4E00 to 0x9FA5, tested per UTF-16 char, so any surrogate half is
        // false.
        return c >= 0x4E00 && c <= 0x9FA5;
    }

    /**
     * 判断是否有中文
     */
    public static boolean containsChinese(String str) {
        if (str == null) {
            return false;
        }
        char[] ch = str.toCharArray();
        for (char c : ch) {
            if (isChineseChar(c)) {
                return true;
            }
        }
        return false;
    }

}

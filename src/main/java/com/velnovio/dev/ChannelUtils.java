/*
 * Reads the channel stored in the installed package through Walle and returns an empty string in
 * place of a null or empty channel.
 */
package com.velnovio.dev;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;

public class ChannelUtils {
    /**
     * Callers never get null, so they can compare or concatenate the result without a check.
     */
    public static String getChannel(Context context) {
        String channel = WalleChannelReader.getChannel(context);
        if (TextUtils.isEmpty(channel)) {
            return "";
        }
        return channel;
    }
}

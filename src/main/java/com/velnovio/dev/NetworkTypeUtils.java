/*
 * Works out the current connection as a short string. It tries Wi-Fi first, then connected mobile
 * data (split into 2G, 3G, 4G or 5G by telephony network type), then any other active connection,
 * and finally reports no signal. The returned strings are the keys NetworkTypeMapper understands.
 */
package com.velnovio.dev;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

public class NetworkTypeUtils {
    public static String getNetworkType(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mWifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Wi-Fi wins even while it is still CONNECTING. Mobile data, below, must be fully
        // CONNECTED.
        if (mWifiInfo != null) {
            NetworkInfo.State wifiState = mWifiInfo.getState();
            if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) {
                return "WIFI";
            }
        }
        NetworkInfo mMobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mMobileInfo != null && mMobileInfo.getState() == NetworkInfo.State.CONNECTED) {
            TelephonyManager TelephonyMgr = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            int permission = ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE");
            // A result other than 0 (PERMISSION_GRANTED) means READ_PHONE_STATE is missing. In
            // that case the telephony type is not read at all and any mobile connection is
            // reported as "4G".
            if (permission != 0) {
                return "4G";
            }
            int networkType = TelephonyMgr.getNetworkType();
            // From Android N, getDataNetworkType replaces the value read just above, so the older
            // call's result is only used on earlier releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                networkType = TelephonyMgr.getDataNetworkType();
            }
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5G";
                // Telephony types not listed here give "unknown", which NetworkTypeMapper.toType
                // maps to MOBILE_UNKNOWN.
                default:
                    return "unknown";
            }
        }
        NetworkInfo mNetworkInfo = connMgr.getActiveNetworkInfo();
        // Reached only when neither Wi-Fi nor mobile data qualified. Any other active network that
        // is connected and available is reported as wired.
        if (mNetworkInfo != null && mNetworkInfo.isConnected()
                && mNetworkInfo.getState() == NetworkInfo.State.CONNECTED && mNetworkInfo.isAvailable()) {
            return "NT_Wire";
        }
        return "NO_SIGNAL";

    }
}

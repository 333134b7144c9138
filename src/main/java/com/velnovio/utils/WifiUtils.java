/*
 * Reads the name of the connected Wi-Fi network from WifiManager and strips the quotes Android
 * puts around it.
 */
package com.velnovio.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

public class WifiUtils {

    public static String getCurrentSsid(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The scan request does not block, so getScanResults returns results that were already
        // cached.
        wm.startScan();
        List<ScanResult> scanResults = wm.getScanResults();
        for (ScanResult scanResult : scanResults) {
            if (scanResult.SSID.equals("")) {

            }
        }
        String ssid = "";
        // When Wi-Fi is disabled, no SSID is read and the initial value is returned.
        if (wm.isWifiEnabled()) {
            ssid = wm.getConnectionInfo().getSSID();
            // Removes every double quote. For example, "HomeNet" with its surrounding quotes
            // becomes HomeNet.
            ssid = ssid.replace("\"", "").replace("\"", "");
        }
        return ssid;
    }
}

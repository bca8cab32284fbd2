/*
 * Tells whether Wi-Fi is switched on, not whether it is connected.
 */
package com.alibaba.ailabs.tg.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Network state helpers.
 */
public class NetworkUtils {

    public static boolean isWifiEnable(Context context) {
        if (context == null) {
            // Null context returns false instead of throwing.
            return false;
        }
        // Fetches the service through the application context. A missing manager also gives false.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }
}

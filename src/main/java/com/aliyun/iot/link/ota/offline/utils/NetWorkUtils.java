/*
 * Wraps the platform Wi-Fi service for the offline update flow. Every method fetches WifiManager
 * from the application context and compares networks by SSID with quotes stripped, so "\"Home\""
 * and "Home" match. The expected order is to call registerWIFIReceiver first and keep the SSID it
 * returns, then call unRegisterWIFIReceiver with that SSID at the end, which brings the phone
 * back. When the phone was already on the device's network, the kept SSID is "" and no switch
 * happens.
 */
package com.aliyun.iot.link.ota.offline.utils;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.text.format.Formatter;

/**
 * The phone's Wi-Fi for offline OTA: which network it is on, joining the device's hotspot and
 * back, and the phone's address on that network (where the device fetches the firmware).
 */
public class NetWorkUtils {

    /**
     * The application context is used so that neither the service lookup nor the receiver
     * registration is tied to a short-lived activity.
     */
    private static WifiManager wifi(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** The SSID of the connected network without quotes, or "" */
    public static String getCurrentSsid(Context context) {
        WifiInfo info = wifi(context).getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // The connection info holds the platform's unknown-SSID marker when no network is joined
        // or the SSID cannot be read, and that is folded into "" just like null.
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        return ssid.replace("\"", "");
    }

    /** Asks the phone to join a configured network by its SSID. */
    @SuppressWarnings("deprecation")
    public static void switchWifi(Context context, String ssid) {
        // Does nothing for an empty target or when the phone is already on it, which also makes a
        // call with the "" from registerWIFIReceiver a no-op.
        if (TextUtils.isEmpty(ssid) || ssid.equals(getCurrentSsid(context))) {
            return;
        }
        WifiManager manager = wifi(context);
        // The configured list can be null, for example while Wi-Fi is off, and then nothing is
        // switched.
        if (manager.getConfiguredNetworks() == null) {
            return;
        }
        for (WifiConfiguration c : manager.getConfiguredNetworks()) {
            if (c.SSID != null && c.SSID.replace("\"", "").equals(ssid)) {
                // Only networks already saved on the phone can be joined. enableNetwork with true
                // turns the other saved networks off so the phone goes to this one, and reconnect
                // starts the join. With no match the connection is left as it is.
                manager.enableNetwork(c.networkId, true);
                manager.reconnect();
                return;
            }
        }
    }

    /** Registers the receiver for Wi-Fi connections and answers the network the phone is on now. */
    public static String registerWIFIReceiver(Context context, String deviceSsid, WifiReceiver receiver) {
        context.getApplicationContext().registerReceiver(receiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        String current = getCurrentSsid(context);
        // The answer is the network to go back to later; if the phone is already on the device's
        // hotspot it is "", so nothing is switched back at the end.
        return current.equals(deviceSsid) ? "" : current;
    }

    /** Unregisters the receiver and goes back to the given network, if any. */
    public static void unRegisterWIFIReceiver(Context context, WifiReceiver receiver, String ssid) {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException, so
            // calling this twice or without a prior registration still goes on to the switch.
            context.getApplicationContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
        switchWifi(context, ssid);
    }

    /**
     * The phone's IPv4 address on the Wi-Fi it is connected to (the device's hotspot, where the
     * device fetches the firmware), or "0.0.0.0" while it has none.
     */
    @SuppressWarnings("deprecation")
    public static String getLocalIpAddress(Context context) {
        WifiInfo info = wifi(context).getConnectionInfo();
        return Formatter.formatIpAddress(info == null ? 0 : info.getIpAddress());
    }
}

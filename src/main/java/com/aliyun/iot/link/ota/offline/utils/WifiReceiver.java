/*
 * Registered by NetWorkUtils.registerWIFIReceiver for network-state broadcasts, it reports each
 * connected state to its listener with the SSID read from WifiManager.
 */
package com.aliyun.iot.link.ota.offline.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Tells the listener the SSID of each Wi-Fi network the phone gets connected to.
 */
public class WifiReceiver extends BroadcastReceiver {

    public interface OnWiFIConnectedListener {
        void connectedWIFI(String ssid);
    }

    private final OnWiFIConnectedListener listener;

    public WifiReceiver(OnWiFIConnectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Ignores any other action the receiver might be given.
        if (!WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            return;
        }
        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        if (info != null && info.isConnected() && listener != null) {
            // The SSID comes from the current connection info rather than from the broadcast, with
            // quotes stripped, and is "" when it cannot be read yet.
            listener.connectedWIFI(NetWorkUtils.getCurrentSsid(context));
        }
    }
}

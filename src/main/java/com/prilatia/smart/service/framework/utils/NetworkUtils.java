/*
 * Reports whether the active network is connected, using the app context's ConnectivityManager; a
 * missing context, manager or active network gives false.
 */
package com.prilatia.smart.service.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.prilatia.smart.service.framework.AppContext;

/**
 * Whether the device has a connected network.
 */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static boolean isConnected() {
        Context context = AppContext.getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Null means there is no default network; a network that is still connecting also gives
        // false.
        return info != null && info.isConnected();
    }
}

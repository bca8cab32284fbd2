/*
 * Answers connectivity questions from ConnectivityManager: the type of the active network, whether
 * the active network is connected, and whether a network of a given type, such as Wi-Fi or mobile,
 * is connected. A null context, a missing service or missing NetworkInfo gives -1 or false rather
 * than an exception.
 */
package com.aliyun.iot.ilop.page.scene.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 判断网络工具类
 *
 */
public class NetUtil {

    /**
     * 获取连接状态
     */
    public static int getConnectedType(Context context) {
        // Returns the active network's type constant, such as ConnectivityManager.TYPE_WIFI, when
        // it is available and -1 otherwise; it checks availability, not whether the network is
        // connected.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mConnectivityManager != null) {
                NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
                    return mNetworkInfo.getType();
                }
            }
        }
        return -1;
    }

    /**
     * 判断移动连接是否连接
     */
    public static boolean isMobileConnected(Context context) {
        // Delegates to the per-type check with ConnectivityManager.TYPE_MOBILE.
        return isNetworkConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * 判断网络是否连接
     */
    public static boolean isNetworkConnected(Context context) {
        // Looks only at the active network, so it reports false while that network is still
        // connecting.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mConnectivityManager != null) {
                NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                if (mNetworkInfo != null) {
                    return mNetworkInfo.isConnected();
                }
            }
        }
        return false;
    }

    /**
     * 判断Wifi是否连接
     */
    public static boolean isWifiConnected(Context context) {
        return isNetworkConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Queries the NetworkInfo of one type via getNetworkInfo(int), so the answer for that type is
     * independent of which network is currently active.
     */
    @SuppressLint("MissingPermission")
    public static boolean isNetworkConnected(Context context, int connectivityType) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = null;
            if (mConnectivityManager != null) {
                mNetworkInfo = mConnectivityManager.getNetworkInfo(connectivityType);
            }
            if (mNetworkInfo != null) {
                return mNetworkInfo.isConnected();
            }
        }
        return false;
    }
}

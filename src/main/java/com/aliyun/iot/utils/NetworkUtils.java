/*
 * Reports whether the device has any connected network, using the given context or the application
 * instance.
 */
package com.aliyun.iot.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.ILog;

public class NetworkUtils {

    private static final String TAG = "NetworkUtils";

    /**
     * 网络是否连接
     * @param context
     * @return
     */
    public static boolean isNetworkConnected(Context context) {
        boolean result = false;
        try {
            Context nowtContext = context;
            // A null context falls back to the application instance.
            if(null == nowtContext){
                nowtContext = AApplication.getInstance();
            }
            ConnectivityManager cm = (ConnectivityManager)nowtContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null == cm) {
                return result;
            }
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (null != info) {
                // Returns true as soon as any listed network reports connected. A missing manager,
                // a null array or any exception leaves the result false, and exceptions are
                // logged.
                for (NetworkInfo ni : info) {
                    if (null != ni && ni.isConnected()) {
                        result = true;
                        break;
                    }
                }
            }
        }
        catch (Exception ex) {
            ILog.e(TAG,"exception", ex);
        }
        return result;
    }

    /**
     * 获取网络状态
     * @return
     */
    public static boolean isNetworkConnected() {
        // Runs the same check with the application context.
        return NetworkUtils.isNetworkConnected(null);
    }
}

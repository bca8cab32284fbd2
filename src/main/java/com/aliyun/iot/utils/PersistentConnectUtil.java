/*
 * Looks up the connect info of the SDK's persistent connection and returns it only when it is a
 * PersistentConnectInfo with both productKey and deviceName filled in. In every other case it logs
 * why and returns null, so callers must check for null.
 */
package com.aliyun.iot.utils;

import android.text.TextUtils;

import com.aliyun.alink.linksdk.cmp.api.ConnectSDK;
import com.aliyun.alink.linksdk.cmp.connect.channel.PersistentConnectInfo;
import com.aliyun.alink.linksdk.cmp.core.base.AConnectInfo;
import com.aliyun.iot.ilop.ILog;

/**
 * 页面内使用数据长连接
 */
public class PersistentConnectUtil {
    private static final String TAG = "PersistentConnectUtil";

    /**
     * 获取长连接信息，productKey 或 deviceName 为空时返回 null
     */
    public static PersistentConnectInfo getPersistentConnectInfo() {
        // Gets the id of the persistent connection and fetches that connection's info.
        AConnectInfo clconnectInfo = ConnectSDK.getInstance().getConnectInfo(ConnectSDK.getInstance().getPersistentConnectId());
        // The instanceof check also rules out null, so the cast below cannot fail.
        if (clconnectInfo != null && clconnectInfo instanceof PersistentConnectInfo) {
            PersistentConnectInfo connectionInfo = (PersistentConnectInfo) clconnectInfo;
            // Both values are needed to address the device, so an empty one makes the info
            // unusable.
            if (!TextUtils.isEmpty(connectionInfo.productKey) && !TextUtils.isEmpty(connectionInfo.deviceName)) {
                return connectionInfo;
            } else {
                ILog.e(TAG, "realTimeUpload connectionInfo pk or dn empty.");
            }
        } else {
            ILog.e(TAG, "realTimeUpload connectInfo error. connectionInfo=" + clconnectInfo);
        }
        return null;
    }

}

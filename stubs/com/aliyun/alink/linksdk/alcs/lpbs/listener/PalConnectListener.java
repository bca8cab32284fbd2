// Stand-in for the ALCS/LPBS local-connection SDK: the result of a connection (0 is connected).
package com.aliyun.alink.linksdk.alcs.lpbs.listener;

import com.aliyun.alink.linksdk.alcs.lpbs.data.PalDeviceInfo;

import java.util.Map;

public interface PalConnectListener {
    void onLoad(int errorCode, Map<String, Object> data, PalDeviceInfo palDeviceInfo);
}

// Stand-in for the ALCS/LPBS local-connection SDK: a device's connection state changes (1 connected).
package com.aliyun.alink.linksdk.alcs.lpbs.listener;

import com.aliyun.alink.linksdk.alcs.lpbs.data.PalDeviceInfo;

public interface PalDeviceStateListener {
    void onDeviceStateChange(PalDeviceInfo palDeviceInfo, int state);
}

// Stand-in for the thing-model SDK's CheckMeshMessage: holds the callback that receives notifications arriving
// over the BLE mesh rather than through a device's own subscription.
package com.aliyun.alink.linksdk.tmp.utils;

import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelEventCallback;

public class CheckMeshMessage {
    private static volatile IPanelEventCallback iPanelEventCallback;

    public static void setiPanelEventCallback(IPanelEventCallback callback) {
        iPanelEventCallback = callback;
    }
}

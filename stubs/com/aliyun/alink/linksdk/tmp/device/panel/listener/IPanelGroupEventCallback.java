// Stand-in for the linksdk thing model's group push listener (the member device's iotId, topic, JSON
// payload with the group's groupId).
package com.aliyun.alink.linksdk.tmp.device.panel.listener;

public interface IPanelGroupEventCallback {
    void onNotify(String iotId, String topic, Object data);
}

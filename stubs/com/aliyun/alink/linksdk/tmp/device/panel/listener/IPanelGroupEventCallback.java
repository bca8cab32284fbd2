// Stand-in for the linksdk thing model's group push listener (groupId, topic, JSON payload).
package com.aliyun.alink.linksdk.tmp.device.panel.listener;

public interface IPanelGroupEventCallback {
    void onNotify(String groupId, String topic, Object data);
}

// Stand-in for the linksdk thing model's device push listener (iotId, topic, JSON payload).
package com.aliyun.alink.linksdk.tmp.device.panel.listener;

public interface IPanelEventCallback {
    void onNotify(String iotId, String topic, Object data);
}

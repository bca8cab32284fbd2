// Stand-in for the linksdk thing model's local mesh message check: pushes of mesh devices are handed
// to the registered callback, and the devices heard from are remembered.
package com.aliyun.alink.linksdk.tmp.utils;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelEventCallback;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.cloudstub.CloudResponse;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CheckMeshMessage {
    private static final Set<String> HEARD = ConcurrentHashMap.newKeySet();
    private static volatile IPanelEventCallback callback;
    private static Cloud.PushListener listener;

    public static synchronized void setiPanelEventCallback(IPanelEventCallback eventCallback) {
        callback = eventCallback;
        if (listener == null) {
            listener = (topic, payload) -> {
                String iotId = JSON.parseObject(payload).getString("iotId");
                CloudResponse info = Cloud.get().handle("/thing/info/get", "1.0.0", Collections.singletonMap("iotId", iotId));
                if (info.getCode() == 200 && "ble-mesh".equalsIgnoreCase(JSON.parseObject(JSON.toJSONString(info.getData())).getString("protocol"))) {
                    HEARD.add(iotId);
                    IPanelEventCallback cb = callback;
                    if (cb != null) {
                        cb.onNotify(iotId, topic, payload);
                    }
                }
            };
            Cloud.get().subscribe(listener);
        }
    }

    public static boolean containsMessage(String iotId) {
        return iotId != null && HEARD.contains(iotId);
    }
}

// Stand-in for the linksdk thing model's downstream notify dispatcher: a message handed in here is
// delivered on its topic to everyone subscribed to the in-process cloud's pushes.
package com.aliyun.alink.linksdk.tmp.connect.entity.cmp;

import com.aliyun.alink.linksdk.cmp.core.base.AMessage;
import com.aliyun.iot.cloudstub.Cloud;

import java.nio.charset.StandardCharsets;

public class CmpNotifyManager {
    private static final CmpNotifyManager INSTANCE = new CmpNotifyManager();

    public static CmpNotifyManager getInstance() {
        return INSTANCE;
    }

    public void onNotify(String connectId, String topic, AMessage message) {
        if (message == null || message.data == null) {
            return;
        }
        String payload = message.data instanceof byte[]
                ? new String((byte[]) message.data, StandardCharsets.UTF_8) : message.data.toString();
        Cloud.get().deliver(topic, payload);
    }
}

// Stand-in for the linksdk persistent connection's publish request.
package com.aliyun.alink.linksdk.cmp.connect.channel;

import com.aliyun.alink.linksdk.cmp.core.base.ARequest;

public class MqttPublishRequest extends ARequest {
    public String topic;
    public String replyTopic;
    public boolean isRPC;
    public Object payloadObj;
}

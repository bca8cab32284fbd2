// Stand-in for the linksdk persistent (MQTT) connection's identity.
package com.aliyun.alink.linksdk.cmp.connect.channel;

import com.aliyun.alink.linksdk.cmp.core.base.AConnectInfo;

public class PersistentConnectInfo extends AConnectInfo {
    public String productKey;
    public String deviceName;
}

// Stand-in for the aep SDK's IoTSmartImpl: the SDK's log level (handed to the linksdk ALog).
package com.aliyun.iot.aep.sdk;

public class IoTSmartImpl {
    private static final IoTSmartImpl INSTANCE = new IoTSmartImpl();

    public static IoTSmartImpl getInstance() {
        return INSTANCE;
    }

    public void setDebugLevel(int level) {
        com.aliyun.alink.linksdk.tools.ALog.setLevel((byte) level);
    }
}

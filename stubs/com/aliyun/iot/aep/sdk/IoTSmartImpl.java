// Stand-in for the aep SDK's IoTSmartImpl: the SDK's init state and log level.
package com.aliyun.iot.aep.sdk;

public class IoTSmartImpl {
    private static final IoTSmartImpl INSTANCE = new IoTSmartImpl();
    private int debugLevel = android.util.Log.INFO;
    private boolean initialized;

    public static IoTSmartImpl getInstance() {
        return INSTANCE;
    }

    public void setDebugLevel(int level) {
        debugLevel = level;
        com.aliyun.alink.linksdk.tools.ALog.setLevel((byte) level);
    }

    public int getDebugLevel() {
        return debugLevel;
    }

    void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isInitialized() {
        return initialized;
    }
}

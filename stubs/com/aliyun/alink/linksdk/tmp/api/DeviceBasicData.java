// Stand-in for the linksdk thing model's locally known device (identity, model type, net types, extras).
package com.aliyun.alink.linksdk.tmp.api;

import java.util.HashMap;
import java.util.Map;

public class DeviceBasicData {
    public String productKey;
    public String deviceName;
    public String iotId;
    public String modelType;
    public int supportedNetType;
    public Map<String, Object> extraData = new HashMap<>();

    public String getModelType() {
        return modelType;
    }

    public int getSupportedNetType() {
        return supportedNetType;
    }
}

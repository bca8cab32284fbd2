// Stand-in for the aep SDK framework's RegionManager: reads the stored region (GlobalConfig's),
// or an empty one when none was chosen.
package com.aliyun.iot.aep.sdk.framework.region;

import android.text.TextUtils;

import com.aliyun.iot.aep.sdk.framework.config.GlobalConfig;

public class RegionManager {
    public static RegionInfo2 getStoredRegion() {
        RegionInfo2 info = GlobalConfig.getInstance().getRegionInfo();
        return info != null ? info : new RegionInfo2();
    }

    public static String getStoredMqttAddress() {
        String endpoint = getStoredRegion().mqttEndpoint;
        if (TextUtils.isEmpty(endpoint)) return null;
        return endpoint.contains("://") ? endpoint : "ssl://" + endpoint;
    }
}

// Stand-in for the device-center SDK's DeviceInfo: what the app knows of a device to add (product, link type,
// where it was found, its bind result after provisioning ...).
package com.aliyun.alink.business.devicecenter.api.add;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfo {
    public String id;
    public String productKey;
    public String productId;
    public String productName;
    public String deviceName;
    public String mac;
    public String linkType;
    public String devType;
    public String categoryId;
    public String categoryKey;
    public String categoryName;
    public String netType;
    public String image;
    public String token;
    public String iotId;
    public String regIotId;
    public String deviceId;
    public String subDeviceId;
    public String addDeviceFrom;
    public RegionInfo regionInfo;
    public BindResultInfo bindResultInfo;
    private Map<String, Object> extraDeviceInfo;

    /** What the cloud answered when the device was bound during provisioning (1 bound, 2 failed). */
    public static class BindResultInfo {
        public int bindResult;
        public String iotId;
        public String pageRouterUrl;
    }

    public Map<String, Object> getExtraDeviceInfo() {
        return extraDeviceInfo;
    }

    public Object getExtraDeviceInfo(String key) {
        return extraDeviceInfo == null ? null : extraDeviceInfo.get(key);
    }

    public void setExtraDeviceInfo(String key, Object value) {
        if (extraDeviceInfo == null) {
            extraDeviceInfo = new HashMap<>();
        }
        extraDeviceInfo.put(key, value);
    }

    @Override
    public String toString() {
        return "DeviceInfo{productKey=" + productKey + ", productId=" + productId + ", deviceName=" + deviceName
                + ", mac=" + mac + ", linkType=" + linkType + ", devType=" + devType + ", netType=" + netType + "}";
    }
}

// Stand-in for the device-center SDK's DeviceInfo: what the app knows of a device to add (product, link type ...).
package com.aliyun.alink.business.devicecenter.api.add;

public class DeviceInfo {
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

    @Override
    public String toString() {
        return "DeviceInfo{productKey=" + productKey + ", productId=" + productId + ", deviceName=" + deviceName
                + ", linkType=" + linkType + ", netType=" + netType + "}";
    }
}

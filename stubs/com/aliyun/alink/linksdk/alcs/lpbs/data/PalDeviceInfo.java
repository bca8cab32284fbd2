// Stand-in for the ALCS/LPBS local-connection SDK: a device as the plugins see it.
package com.aliyun.alink.linksdk.alcs.lpbs.data;

public class PalDeviceInfo {
    public String productModel;
    public String deviceId;
    public String mac;

    @Override
    public String toString() {
        return "PalDeviceInfo{productModel=" + productModel + ", deviceId=" + deviceId + ", mac=" + mac + "}";
    }
}

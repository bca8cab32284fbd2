/*
 * Holds a device's product key and device id; the empty constructor leaves both null.
 */
package com.aliyun.iot.ilop.mc.router.data;

public class DeviceInfo {
    public String productKey;
    public String deviceId;

    public DeviceInfo() {
    }

    public DeviceInfo(String productKey, String deviceId) {
        this.productKey = productKey;
        this.deviceId = deviceId;
    }
}

// Stand-in for the linksdk thing model's sub-device identity (iotId, productKey, deviceName).
package com.aliyun.alink.linksdk.tmp.data;

public class SubDevInfo {
    public String iotId;
    public String productKey;
    public String deviceName;
}

// Stand-in for the linksdk thing model's sub-device identity (iotId, productKey, deviceName, its channel).
package com.aliyun.alink.linksdk.tmp.data;

import com.aliyun.alink.linksdk.channel.gateway.api.subdevice.ISubDeviceChannel;

public class SubDevInfo {
    public ISubDeviceChannel subDeviceChannel;
    public String iotId;
    public String productKey;
    public String deviceName;
}

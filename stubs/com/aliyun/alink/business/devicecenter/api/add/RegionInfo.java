// Stand-in for the device-center SDK's RegionInfo: the region a provisioned device connects to.
package com.aliyun.alink.business.devicecenter.api.add;

public class RegionInfo {
    public int shortRegionId;
    public String mqttUrl;
}

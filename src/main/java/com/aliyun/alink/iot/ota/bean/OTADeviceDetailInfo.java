/*
 * Serializable description of the firmware offered to a device, filled by OTADeviceInfo.convert
 * and exposed as otaFirmwareDTO.
 */
package com.aliyun.alink.iot.ota.bean;

import java.io.Serializable;

public class OTADeviceDetailInfo implements Serializable {
    public String currentVersion;
    public String version;
    public String size;
    /**
     * Stays null unless the source signMethod was MD5 in any letter case.
     */
    public String md5;
    public String name;
    public String url;
    public String desc;

    public String iotId;
    public String currentTimestamp;
    public String timestamp;

    /**
     * Prints only the firmware fields; iotId and both timestamps are left out.
     */
    @Override
    public String toString() {
        return "OTADeviceDetailInfo{" +
                "currentVersion='" + currentVersion + '\'' +
                ", version='" + version + '\'' +
                ", size='" + size + '\'' +
                ", md5='" + md5 + '\'' +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}

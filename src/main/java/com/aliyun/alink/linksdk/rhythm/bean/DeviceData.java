/*
 * Keeps only iotId from each row; any other fields of the row are not held here.
 */
package com.aliyun.alink.linksdk.rhythm.bean;

/**
 * One device row of /living/alcs/localgroup/device/query ("items"), also kept in RhythmCache.
 */
public class DeviceData {
    private String iotId;

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }
}

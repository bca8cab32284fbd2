/*
 * Wraps a single DeviceData as an entry for a SectionEntity-based list, adding total and online
 * device counts that are stored and read through plain accessors.
 */
package com.aliyun.iot.ilop.page.device.home.data;

import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.chad.library.adapter.base.entity.SectionEntity;

public class HomeDeviceSectionData extends SectionEntity<DeviceData> {
    /**
     * Not derived from the wrapped device; both counts stay 0 until set.
     */
    public int deviceCnt;
    public int deviceOnlineCnt;
    public HomeDeviceSectionData(DeviceData deviceData) {
        super(deviceData);
    }

    public int getDeviceCnt() {
        return deviceCnt;
    }

    public int getDeviceOnlineCnt() {
        return deviceOnlineCnt;
    }

    public void setDeviceCnt(int deviceCnt) {
        this.deviceCnt = deviceCnt;
    }

    public void setDeviceOnlineCnt(int deviceOnlineCnt) {
        this.deviceOnlineCnt = deviceOnlineCnt;
    }
}

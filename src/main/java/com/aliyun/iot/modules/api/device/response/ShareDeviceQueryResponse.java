/*
 * fastjson puts the answer's "data" array into deviceList by the alternate name and keeps total
 * under its own key; the other page keys are dropped.
 */
package com.aliyun.iot.modules.api.device.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.aliyun.iot.modules.api.model.ShareDeviceModue;

import com.aliyun.iot.datamanager.NewDataReponse;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the devices shared with the user.
 */
public class ShareDeviceQueryResponse extends NewDataReponse implements Serializable {
    /**
     * Count of shared devices across all pages, not the size of this page's list.
     */
    public int total;
    @JSONField(alternateNames = {"data"})
    public List<ShareDeviceModue> deviceList;

    public int getTotal() {
        return total;
    }

    public List<ShareDeviceModue> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<ShareDeviceModue> deviceList) {
        this.deviceList = deviceList;
    }
}

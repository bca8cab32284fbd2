/*
 * fastjson fills the device list from the JSON "data" array through the alternate name, while
 * total and pageNo keep their own keys.
 */
package com.aliyun.iot.modules.api.controlgroup.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.aliyun.iot.modules.api.model.HomeDeviceModel;

import com.aliyun.iot.datamanager.NewDataReponse;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the devices of a control group.
 */
public class ControlGroupDeviceQueryResponse extends NewDataReponse implements Serializable {
    /**
     * Count over all pages, not the size of deviceModels.
     */
    public int total;
    public int pageNo;
    /**
     * The alternate name makes fastjson read a "data" key into deviceModels as well as a
     * "deviceModels" key.
     */
    @JSONField(alternateNames = {"data"})
    public List<HomeDeviceModel> deviceModels;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPageNo() {
        return pageNo;
    }

    public List<HomeDeviceModel> getDeviceModels() {
        return deviceModels;
    }

    public void setDeviceModels(List<HomeDeviceModel> deviceModels) {
        this.deviceModels = deviceModels;
    }
}

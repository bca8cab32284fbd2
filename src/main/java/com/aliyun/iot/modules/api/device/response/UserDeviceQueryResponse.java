/*
 * fastjson fills deviceDataList from the "data" array through the alternate name; the total and
 * list setters let code rewrite the page after parsing.
 */
package com.aliyun.iot.modules.api.device.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.aliyun.iot.datamanager.NewDataReponse;
import com.aliyun.iot.modules.api.model.HomeDeviceModel;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the devices of a home ({total, pageNo, pageSize, data}).
 */
public class UserDeviceQueryResponse extends NewDataReponse implements Serializable {
    /**
     * Count of the home's devices across all pages, not the size of this page's list.
     */
    public int total;
    @JSONField(alternateNames = {"data"})
    public List<HomeDeviceModel> deviceDataList;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<HomeDeviceModel> getDeviceDataList() {
        return deviceDataList;
    }

    public void setDeviceDataList(List<HomeDeviceModel> deviceDataList) {
        this.deviceDataList = deviceDataList;
    }
}

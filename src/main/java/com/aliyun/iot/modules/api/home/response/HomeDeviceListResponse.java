/*
 * fastjson fills items from the "data" array through the alternate name, while total and pageNo
 * keep their own keys; only items has a setter.
 */
package com.aliyun.iot.modules.api.home.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.aliyun.iot.modules.api.model.HomeDeviceModel;

import com.aliyun.iot.datamanager.NewDataReponse;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the devices of a home.
 */
public class HomeDeviceListResponse extends NewDataReponse implements Serializable {
    /**
     * Count over all pages; compare it with the items gathered so far to know whether another page
     * exists.
     */
    public int total;
    public int pageNo;
    @JSONField(alternateNames = {"data"})
    public List<HomeDeviceModel> items;

    public int getTotal() {
        return total;
    }

    public int getPageNo() {
        return pageNo;
    }

    public List<HomeDeviceModel> getItems() {
        return items;
    }

    public void setItems(List<HomeDeviceModel> items) {
        this.items = items;
    }
}

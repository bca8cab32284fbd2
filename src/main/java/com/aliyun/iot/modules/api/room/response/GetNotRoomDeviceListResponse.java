package com.aliyun.iot.modules.api.room.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.aliyun.iot.modules.api.model.HomeDeviceModel;

import com.aliyun.iot.datamanager.NewDataReponse;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the devices of a home that are in no room.
 */
public class GetNotRoomDeviceListResponse extends NewDataReponse implements Serializable {
    public int total;
    public int pageNo;
    public int pageSize;
    @JSONField(alternateNames = {"data"})
    public List<HomeDeviceModel> items;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public List<HomeDeviceModel> getItems() {
        return items;
    }

    public void setItems(List<HomeDeviceModel> items) {
        this.items = items;
    }
}

package com.aliyun.iot.modules.api.device.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.aliyun.iot.modules.api.model.SubDeviceModel;

import com.aliyun.iot.datamanager.NewDataReponse;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the sub-devices of a gateway.
 */
public class SubDeviceListQueryResponse extends NewDataReponse implements Serializable {
    public int total;
    public int pageNo;
    public int pageSize;
    @JSONField(alternateNames = {"data"})
    public List<SubDeviceModel> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public List<SubDeviceModel> getList() {
        return list;
    }

    public void setList(List<SubDeviceModel> list) {
        this.list = list;
    }
}

/*
 * fastjson fills list from the "data" array through the alternate name and keeps total under its
 * own key; the setter lets code replace the list after parsing.
 */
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
    /**
     * Count over all pages, not the size of list.
     */
    public int total;
    @JSONField(alternateNames = {"data"})
    public List<SubDeviceModel> list;

    public int getTotal() {
        return total;
    }

    public List<SubDeviceModel> getList() {
        return list;
    }

    public void setList(List<SubDeviceModel> list) {
        this.list = list;
    }
}

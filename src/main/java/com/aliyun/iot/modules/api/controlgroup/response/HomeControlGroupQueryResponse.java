package com.aliyun.iot.modules.api.controlgroup.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.aliyun.iot.modules.api.model.ControlGroupModel;

import com.aliyun.iot.datamanager.NewDataReponse;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the control groups of a home.
 */
public class HomeControlGroupQueryResponse extends NewDataReponse implements Serializable {
    public int total;
    public int pageNo;
    public int pageSize;
    @JSONField(alternateNames = {"data"})
    public List<ControlGroupModel> controlGroupModels;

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

    public List<ControlGroupModel> getControlGroupModels() {
        return controlGroupModels;
    }

    public void setControlGroupModels(List<ControlGroupModel> controlGroupModels) {
        this.controlGroupModels = controlGroupModels;
    }
}

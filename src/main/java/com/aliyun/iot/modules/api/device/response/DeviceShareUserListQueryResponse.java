package com.aliyun.iot.modules.api.device.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.aliyun.alink.linksdk.connectsdk.BaseApiResponse;
import com.aliyun.iot.modules.api.model.DeviceShareUserModel;

import java.util.List;

/**
 * One page of the accounts a device is bound to ({total, pageNo, pageSize, data}).
 */
public class DeviceShareUserListQueryResponse extends BaseApiResponse {
    public int total;
    public int pageNo;
    public int pageSize;
    @JSONField(alternateNames = {"data"})
    public List<DeviceShareUserModel> list;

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

    public List<DeviceShareUserModel> getList() {
        return list;
    }

    public void setList(List<DeviceShareUserModel> list) {
        this.list = list;
    }
}

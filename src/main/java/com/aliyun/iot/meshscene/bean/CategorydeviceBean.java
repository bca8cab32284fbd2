package com.aliyun.iot.meshscene.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the devices of a category that a mesh sight task can use ({total, pageNo, pageSize,
 * content}).
 */
public class CategorydeviceBean implements Serializable {
    public int total;
    public int pageNo;
    public int pageSize;
    public List<SightDeviceBean> content;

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

    public List<SightDeviceBean> getContent() {
        return content;
    }

    public void setContent(List<SightDeviceBean> content) {
        this.content = content;
    }
}

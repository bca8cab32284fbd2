/*
 * Filled by fastjson from the page's JSON; only total and content are kept, and other keys are
 * ignored.
 */
package com.aliyun.iot.meshscene.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the devices of a category that a mesh sight task can use ({total, pageNo, pageSize,
 * content}).
 */
public class CategorydeviceBean implements Serializable {
    /**
     * Count of all matching devices across pages, not the size of content.
     */
    public int total;
    public List<SightDeviceBean> content;

    public int getTotal() {
        return total;
    }

    public List<SightDeviceBean> getContent() {
        return content;
    }
}

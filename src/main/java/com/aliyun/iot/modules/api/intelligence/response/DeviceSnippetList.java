/*
 * Page of DeviceSnippet entries with total, pageNo and pageSize as boxed Integers, which are null
 * when absent.
 */
package com.aliyun.iot.modules.api.intelligence.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.aliyun.alink.linksdk.connectsdk.BaseApiResponse;

import java.util.List;

public class DeviceSnippetList extends BaseApiResponse {
    public Integer total;
    public Integer pageSize;
    public Integer pageNo;
    /**
     * fastjson maps a data, devices or items key onto this list.
     */
    @JSONField(name = "data", alternateNames = {"devices", "items"})
    public List<DeviceSnippet> devices;

}

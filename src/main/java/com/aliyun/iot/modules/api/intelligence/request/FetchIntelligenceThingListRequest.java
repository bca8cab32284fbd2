/*
 * Request that pages through a home's devices, filtered by sceneType and flowType; note the page
 * index here is pageNum, not pageNo.
 */
package com.aliyun.iot.modules.api.intelligence.request;

/**
 * 获取智能中的设备列表
 */
public class FetchIntelligenceThingListRequest extends AbstractRequest {
    public String homeId;
    public int pageNum;
    public int pageSize;
    public String sceneType;
    public int flowType;
    public FetchIntelligenceThingListRequest(){
        API_PATH = "/scene/thing/list";
        API_VERSION = "1.0.6";
    }
}

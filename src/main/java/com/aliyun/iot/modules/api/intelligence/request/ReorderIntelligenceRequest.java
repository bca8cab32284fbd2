/*
 * Request that moves scene sceneId inside group groupId of home homeId to the position given by
 * targetOrder.
 */
package com.aliyun.iot.modules.api.intelligence.request;

/**
 * 智能排序
 */
public class ReorderIntelligenceRequest extends AbstractRequest {
    public String homeId;
    public String groupId;
    public String sceneId;
    public int targetOrder;

    public ReorderIntelligenceRequest(){
        API_PATH = "/scene/list/reorder";
        API_VERSION = "1.0.6";
    }
}

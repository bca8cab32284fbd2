/*
 * Request that pages a home's automations; it shares path and version with GetSceneListRequest,
 * differing only in the final catalogId "1".
 */
package com.aliyun.iot.modules.api.intelligence.request;

public class GetAutomationListRequest extends AbstractRequest {
    public final String catalogId = "1";
    public String homeId;
    public int pageNo;
    public int pageSize;

    public GetAutomationListRequest(){
        API_PATH = "/living/scene/query";
        API_VERSION = "1.0.1";
    }
}

/*
 * Request that pages a home's scenes: same path and version as GetAutomationListRequest, but
 * catalogId is fixed to "0".
 */
package com.aliyun.iot.modules.api.intelligence.request;

public class GetSceneListRequest extends AbstractRequest {
    public final String catalogId = "0";
    public String homeId;
    public int pageNo;
    public int pageSize;

    public GetSceneListRequest(){
        API_PATH = "/living/scene/query";
        API_VERSION = "1.0.1";
    }
}

/*
 * Request that pages through a home's entries without any catalogId, on a separate list-all path
 * at version 1.0.2.
 */
package com.aliyun.iot.modules.api.intelligence.request;

public class GetSceneAndAutomationRequest extends AbstractRequest {

    public String homeId;
    public int pageNo;
    public int pageSize;

    public GetSceneAndAutomationRequest(){
            API_PATH = "/scene/list/all";
            API_VERSION = "1.0.2";
    }
}

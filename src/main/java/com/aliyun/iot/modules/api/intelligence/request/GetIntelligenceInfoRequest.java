/*
 * Request for the full definition of one scene, selected by sceneId together with its catalogId.
 */
package com.aliyun.iot.modules.api.intelligence.request;

public class GetIntelligenceInfoRequest extends AbstractRequest {
    public String catalogId;
    public String sceneId;

    public GetIntelligenceInfoRequest(){
        API_PATH = "/living/scene/info/get";
        API_VERSION = "1.0.0";
    }
}

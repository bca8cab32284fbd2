/*
 * Request that deletes the scene named by sceneId, sent to the delete path at version 1.0.0.
 */
package com.aliyun.iot.modules.api.intelligence.request;

public class DeleteIntelligenceRequest extends AbstractRequest {
    public String sceneId;
    public DeleteIntelligenceRequest(){
        API_PATH = "/living/scene/delete";
        API_VERSION = "1.0.0";
    }
}

/*
 * Request that fires the scene given by sceneId, posted to the fire path at version 1.0.2.
 */
package com.aliyun.iot.modules.api.intelligence.request;

// 执行场景
public class ExecuteSceneRequest extends AbstractRequest {
    public String sceneId;//场景id
    public ExecuteSceneRequest(){
        API_PATH = "/scene/fire";
        API_VERSION = "1.0.2";
    }
}

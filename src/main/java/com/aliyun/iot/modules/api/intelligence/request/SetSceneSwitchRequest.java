/*
 * Request that switches the scene named by sceneId on or off according to enable.
 */
package com.aliyun.iot.modules.api.intelligence.request;

public class SetSceneSwitchRequest extends AbstractRequest {
    public String sceneId;
    public boolean enable;

    public SetSceneSwitchRequest(){
        API_PATH = "/living/scene/switch";
        API_VERSION = "1.0.0";
    }
}

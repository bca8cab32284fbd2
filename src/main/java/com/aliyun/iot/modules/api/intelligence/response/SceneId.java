/*
 * Response wrapping a single sceneId string, exposed both as a public field and through a getter
 * and setter.
 */
package com.aliyun.iot.modules.api.intelligence.response;

import com.aliyun.alink.linksdk.connectsdk.BaseApiResponse;

/**
 * 场景id
 */

public class SceneId extends BaseApiResponse {
    public String sceneId;//场景id

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }
}

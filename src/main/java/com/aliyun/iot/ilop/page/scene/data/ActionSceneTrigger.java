/*
 * Holds a single sceneId string in a public field with a getter and setter.
 */
package com.aliyun.iot.ilop.page.scene.data;

public class ActionSceneTrigger {
    public String sceneId;

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }
}

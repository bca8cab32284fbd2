/*
 * Maps each scene group constant to the group id string that getGroupId returns.
 */
package com.aliyun.iot.data.model;

public enum SceneGroupId {
    EMPTY(""),
    SCENE("0"),
    AUTO_SCENE("1");

    private String value = "";
    SceneGroupId(String value){
        this.value = value;
    }

    public String getGroupId(){
        return value;
    }
}

/*
 * A single-field bean; toString quotes the id, so a null id prints as localGroupId='null'.
 */
package com.aliyun.alink.linksdk.rhythm.bean;

/**
 * Data of /living/home/controlgroup/localcontrolinfo/get: the local group that a control group maps to.
 */
public class LocalcontrolinfoData {
    private String localGroupId;

    public String getLocalGroupId() {
        return localGroupId;
    }

    public void setLocalGroupId(String localGroupId) {
        this.localGroupId = localGroupId;
    }

    @Override
    public String toString() {
        return "LocalcontrolinfoData{localGroupId='" + localGroupId + "'}";
    }
}

/*
 * Describes one space, its id and name, together with the DisplayDeviceItemBean entries listed
 * under it, plus a class value. Each getter returns its field unchanged, so callers must check for
 * null, including the list.
 */
package com.aliyun.iot.meshscene.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ObjRelDetailItemBean {

    /**
     * fastjson maps the JSON key "class" onto classX, because class is a Java keyword.
     */
    @JSONField(name = "class")
    public String classX;
    public String spaceId;
    public String spaceName;
    public List<DisplayDeviceItemBean> displayDeviceInfos;

    public String getClassX() {
        return classX;
    }

    public List<DisplayDeviceItemBean> getDisplayDeviceInfos() {
        return displayDeviceInfos;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public String getSpaceName() {
        return spaceName;
    }

    public void setClassX(String classX) {
        this.classX = classX;
    }

    public void setDisplayDeviceInfos(List<DisplayDeviceItemBean> displayDeviceInfos) {
        this.displayDeviceInfos = displayDeviceInfos;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public void setSpaceName(String spaceName) {
        this.spaceName = spaceName;
    }
}

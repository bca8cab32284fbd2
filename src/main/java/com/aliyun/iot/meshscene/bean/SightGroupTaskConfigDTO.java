/*
 * Carries one task configuration: homeId, sightId, sightNumber, taskId, categoryKey,
 * targetProperties as a fastjson JSONObject, and two device lists named for additions and
 * deletions. Unlike the sight beans, it does not implement Serializable.
 */
package com.aliyun.iot.meshscene.bean;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SightGroupTaskConfigDTO {

    public String categoryKey;
    public String homeId;
    public String sightId;
    public int sightNumber;
    /**
     * targetProperties is kept as a raw JSONObject, so its keys and value types are whatever the
     * producer put in. Nothing here checks them, and getTargetProperties may return null.
     */
    public JSONObject targetProperties;
    public String taskId;
    public List<SightGroupTaskConfigDeviceBean> addDeviceList;
    public List<SightGroupTaskConfigDeviceBean> deleteDeviceList;

    /**
     * Both list getters return a new empty ArrayList when their field is null, without storing it.
     * Code that adds devices must first pass its own list to the setter, or the additions are
     * lost.
     */
    public List<SightGroupTaskConfigDeviceBean> getAddDeviceList() {
        return addDeviceList == null ? new ArrayList<SightGroupTaskConfigDeviceBean>() : addDeviceList;
    }

    public String getCategoryKey() {
        return categoryKey == null ? "" : categoryKey;
    }

    public List<SightGroupTaskConfigDeviceBean> getDeleteDeviceList() {
        return deleteDeviceList == null ? new ArrayList<SightGroupTaskConfigDeviceBean>() : deleteDeviceList;
    }

    /**
     * String getters map null to "", so an unset homeId, sightId, taskId or categoryKey reads as
     * an empty string. An unset sightNumber reads as 0.
     */
    public String getHomeId() {
        return homeId == null ? "" : homeId;
    }

    public String getSightId() {
        return sightId == null ? "" : sightId;
    }

    public int getSightNumber() {
        return sightNumber;
    }

    public JSONObject getTargetProperties() {
        return targetProperties;
    }

    public String getTaskId() {
        return taskId == null ? "" : taskId;
    }

    public void setAddDeviceList(List<SightGroupTaskConfigDeviceBean> addDeviceList) {
        this.addDeviceList = addDeviceList;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public void setDeleteDeviceList(List<SightGroupTaskConfigDeviceBean> deleteDeviceList) {
        this.deleteDeviceList = deleteDeviceList;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setSightId(String sightId) {
        this.sightId = sightId;
    }

    public void setSightNumber(int sightNumber) {
        this.sightNumber = sightNumber;
    }

    public void setTargetProperties(JSONObject targetProperties) {
        this.targetProperties = targetProperties;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}

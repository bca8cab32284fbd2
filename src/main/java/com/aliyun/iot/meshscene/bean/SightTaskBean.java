/*
 * Describes one task of a sight: taskId and taskName, homeId and sightId, sightNumber,
 * categoryKey, deviceCount, targetProperties as a JSONObject and sightRelObjDTOList as a
 * JSONArray. It is Serializable, and SightDetailBean holds a list of these.
 */
package com.aliyun.iot.meshscene.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class SightTaskBean implements Serializable {

    public String categoryKey;
    public int sightNumber;
    /**
     * sightRelObjDTOList stays an untyped fastjson JSONArray. Its entries are not turned into
     * beans here, so callers read them as JSON themselves.
     */
    public JSONArray sightRelObjDTOList;
    /**
     * targetProperties is likewise a raw JSONObject with no checked keys.
     */
    public JSONObject targetProperties;
    public String taskId;
    public int deviceCount;
    public String homeId;
    public String sightId;
    public String taskName;

    /**
     * Every String getter maps null to "". The two JSON getters return their stored values, which
     * may be null.
     */
    public String getCategoryKey() {
        return categoryKey == null ? "" : categoryKey;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    public String getHomeId() {
        return homeId == null ? "" : homeId;
    }

    public String getSightId() {
        return sightId == null ? "" : sightId;
    }

    public int getSightNumber() {
        return sightNumber;
    }

    public JSONArray getSightRelObjDTOList() {
        return sightRelObjDTOList;
    }

    public JSONObject getTargetProperties() {
        return targetProperties;
    }

    public String getTaskId() {
        return taskId == null ? "" : taskId;
    }

    public String getTaskName() {
        return taskName == null ? "" : taskName;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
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

    public void setSightRelObjDTOList(JSONArray sightRelObjDTOList) {
        this.sightRelObjDTOList = sightRelObjDTOList;
    }

    public void setTargetProperties(JSONObject targetProperties) {
        this.targetProperties = targetProperties;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }
}

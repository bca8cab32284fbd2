/*
 * Gathers everything needed to create a task inside a sight at version 1.0.0. This includes the
 * category, home, sight, numeric sight number, related objects as a JSON array, target properties
 * as a JSON object, and a task name. String getters substitute an empty string for null. The
 * number reads as 0 when unset. The two JSON getters return whatever reference was stored, null
 * included. Values are set only through the public fields or the setters, since no filling
 * constructor exists here.
 */
package com.aliyun.iot.meshscene.api.request;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.modules.api.intelligence.request.AbstractRequest;

public class SightTaskCreateRequest extends AbstractRequest {
    public String categoryKey;
    public String homeId;
    public String sightId;
    /**
     * Primitive field, so it defaults to 0 rather than null when never assigned.
     */
    public int sightNumber;
    public JSONArray sightRelObjDTOList;
    public JSONObject targetProperties;
    public String taskName;

    public SightTaskCreateRequest() {
        API_PATH = "/living/home/sight/task/create";
        API_VERSION = "1.0.0";
    }

    public String getCategoryKey() {
        return categoryKey == null?"":categoryKey;
    }

    public String getHomeId() {
        return homeId == null?"":homeId;
    }

    public String getSightId() {
        return sightId == null?"":sightId;
    }

    public int getSightNumber() {
        return sightNumber;
    }

    /**
     * Returns the same array the setter stored. Changes made to that array after setting it show
     * up through this request.
     */
    public JSONArray getSightRelObjDTOList() {
        return sightRelObjDTOList;
    }

    /**
     * Returns the stored object reference, or null if never set. It has no empty-object fallback.
     */
    public JSONObject getTargetProperties() {
        return targetProperties;
    }

    public String getTaskName() {
        return taskName == null?"":taskName;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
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

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }
}

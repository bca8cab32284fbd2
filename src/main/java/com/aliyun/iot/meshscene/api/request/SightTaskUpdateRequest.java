/*
 * Carries the full set of values for updating a task in a sight at version 1.0.0. It mirrors the
 * create request but adds the task identifier and leaves out the category key. String getters turn
 * null into an empty string, the sight number reads as 0 when unset, and the JSON array and JSON
 * object getters return their stored references, which may be null. Values are filled only through
 * the public fields or the setters.
 */
package com.aliyun.iot.meshscene.api.request;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.modules.api.intelligence.request.AbstractRequest;

public class SightTaskUpdateRequest extends AbstractRequest {
    public String homeId;
    public String sightId;
    public int sightNumber;
    public JSONArray sightRelObjDTOList;
    public JSONObject targetProperties;
    public String taskId;
    public String taskName;

    public SightTaskUpdateRequest() {
        API_PATH = "/living/home/sight/task/update";
        API_VERSION = "1.0.0";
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

    public JSONArray getSightRelObjDTOList() {
        return sightRelObjDTOList;
    }

    /**
     * Returns the stored JSONObject itself, so a caller that edits it changes this request's data.
     * An unset value comes back as null.
     */
    public JSONObject getTargetProperties() {
        return targetProperties;
    }

    /**
     * Falls back to an empty string when no task identifier was set.
     */
    public String getTaskId() {
        return taskId == null?"":taskId;
    }

    public String getTaskName() {
        return taskName == null?"":taskName;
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

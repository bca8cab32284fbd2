/*
 * Describes a task action query at version 1.0.0, keyed by home, category, sight and task, plus a
 * JSON array of related objects. The four string getters return an empty string when their field
 * is null. The array has no getter or setter and is reached through its public field or the
 * five-argument constructor.
 */
package com.aliyun.iot.meshscene.api.request;

import com.alibaba.fastjson.JSONArray;
import com.aliyun.iot.modules.api.intelligence.request.AbstractRequest;

public class TaskTaskactionQueryRequest extends AbstractRequest {
    public String  homeId;
    public String  categoryKey;
    public String  sightId;
    public String  taskId;
    /**
     * Kept as the exact reference passed in. It stays null unless assigned directly or through the
     * five-argument constructor.
     */
    public JSONArray sightRelObjDTOList;

    public TaskTaskactionQueryRequest() {
        API_PATH = "/living/home/task/taskaction/query";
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

    public String getTaskId() {
        return taskId == null?"":taskId;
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

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Calls this() before copying so the path and version are assigned. It is the one constructor
     * here that sets sightRelObjDTOList, storing the array without copying it.
     */
    public TaskTaskactionQueryRequest(String homeId, String categoryKey, String sightId, String taskId, JSONArray sightRelObjDTOList) {
        this();
        this.homeId = homeId;
        this.categoryKey = categoryKey;
        this.sightId = sightId;
        this.taskId = taskId;
        this.sightRelObjDTOList = sightRelObjDTOList;
    }
}

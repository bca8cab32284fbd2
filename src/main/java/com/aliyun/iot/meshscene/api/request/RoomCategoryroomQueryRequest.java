/*
 * Carries the home, category, sight and task identifiers for the category room query at version
 * 1.0.1. The no-argument constructor sets the path and version. Fields can be filled directly,
 * through setters, or all at once with the four-argument constructor. All four getters report a
 * missing value as an empty string instead of null.
 */
package com.aliyun.iot.meshscene.api.request;

import com.aliyun.iot.modules.api.intelligence.request.AbstractRequest;

public class RoomCategoryroomQueryRequest extends AbstractRequest {
    public String homeId;
    public String categoryKey;
    public String sightId;
    public String taskId;

    public RoomCategoryroomQueryRequest() {
        API_PATH = "/living/home/room/categoryroom/query";
        API_VERSION = "1.0.1";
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
     * Delegates to this() first so the path and version are in place. It then stores each argument
     * unchanged, including any null.
     */
    public RoomCategoryroomQueryRequest(String homeId, String categoryKey, String sightId, String taskId) {
        this();
        this.homeId = homeId;
        this.categoryKey = categoryKey;
        this.sightId = sightId;
        this.taskId = taskId;
    }
}

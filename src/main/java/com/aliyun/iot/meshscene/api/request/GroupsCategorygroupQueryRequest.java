/*
 * Holds the home, category, sight and task identifiers for the group-by-category query at version
 * 1.0.1. The no-argument constructor fixes the path and version. Values arrive through the public
 * fields, the setters or the four-argument constructor. Every getter maps a null field to an empty
 * string, so readers never see null.
 */
package com.aliyun.iot.meshscene.api.request;

import com.aliyun.iot.modules.api.intelligence.request.AbstractRequest;

public class GroupsCategorygroupQueryRequest extends AbstractRequest {

    public String homeId;
    public String categoryKey;
    public String sightId;
    public String taskId;

    public GroupsCategorygroupQueryRequest() {
        API_PATH = "/living/home/groups/query/bycategory";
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
     * Runs this() before copying the arguments so the path and version are set. Nulls are stored
     * as given and become empty strings only when read through the getters.
     */
    public GroupsCategorygroupQueryRequest(String homeId, String categoryKey, String sightId, String taskId) {
        this();
        this.homeId = homeId;
        this.categoryKey = categoryKey;
        this.sightId = sightId;
        this.taskId = taskId;
    }

}

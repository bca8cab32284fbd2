/*
 * Identifies the task to remove by home, sight, sight number and task identifier for the sight
 * task delete path at version 1.0.0. String getters give an empty string for null.
 */
package com.aliyun.iot.meshscene.api.request;

import com.aliyun.iot.modules.api.intelligence.request.AbstractRequest;

public class SightTaskDeleteRequest extends AbstractRequest {
    public String homeId;
    public String sightId;
    public int sightNumber;
    public String taskId;

    public SightTaskDeleteRequest() {
        API_PATH = "/living/home/sight/task/delete";
        API_VERSION = "1.0.0";
    }

    public String getHomeId() {
        return homeId == null?"":homeId;
    }

    public String getSightId() {
        return sightId == null?"":sightId;
    }

    /**
     * Primitive int, so an unassigned sight number reads as 0.
     */
    public int getSightNumber() {
        return sightNumber;
    }

    public String getTaskId() {
        return taskId == null?"":taskId;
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

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}

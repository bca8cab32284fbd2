/*
 * Holds the inputs of a paged device query filtered by category within a home, sight and task. The
 * no-argument constructor fixes the path and version. Callers then fill the public fields
 * directly, through the setters, or with the six-argument constructor. String getters turn null
 * into an empty string, while the two page values are plain ints that read as 0 when never set.
 */
package com.aliyun.iot.meshscene.api.request;

import com.aliyun.iot.modules.api.intelligence.request.AbstractRequest;

public class DeviceCategorydeviceQueryRequest extends AbstractRequest {
    public String homeId;
    public String categoryKey;
    public String sightId;
    public String taskId;
    public int pageNo;
    public int pageSize;

    public DeviceCategorydeviceQueryRequest() {
        API_PATH = "/living/home/device/categorydevice/query";
        API_VERSION = "1.0.0";
    }

    public String getCategoryKey() {
        return categoryKey == null?"":categoryKey;
    }

    public String getHomeId() {
        return homeId == null?"":homeId;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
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

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setSightId(String sightId) {
        this.sightId = sightId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Calls this() first so the path and version are assigned before the arguments are copied. A
     * null string passed here stays null in its field and only the getter turns it into an empty
     * string.
     */
    public DeviceCategorydeviceQueryRequest(String homeId, String categoryKey, String sightId, String taskId, int pageNo, int pageSize) {
        this();
        this.homeId = homeId;
        this.categoryKey = categoryKey;
        this.sightId = sightId;
        this.taskId = taskId;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }
}

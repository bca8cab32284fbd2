/*
 * Bundles a description, a home identifier and an array of sight numbers for the sight batch
 * notify path at version 1.0.0. The string getters return an empty string for null values.
 */
package com.aliyun.iot.meshscene.api.request;

import com.alibaba.fastjson.JSONArray;
import com.aliyun.iot.modules.api.intelligence.request.AbstractRequest;

public class SightBatchnotifyRequest extends AbstractRequest {

    public String description;
    public String homeId;
    public JSONArray sightNumberList;

    public SightBatchnotifyRequest() {
        API_PATH = "/living/home/sight/batchnotify";
        API_VERSION = "1.0.0";
    }

    public String getDescription() {
        return description == null?"":description;
    }

    public String getHomeId() {
        return homeId == null?"":homeId;
    }

    /**
     * Returns the stored array reference itself, which is null if never set. Unlike the string
     * getters, it has no empty fallback.
     */
    public JSONArray getSightNumberList() {
        return sightNumberList;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setSightNumberList(JSONArray sightNumberList) {
        this.sightNumberList = sightNumberList;
    }
}

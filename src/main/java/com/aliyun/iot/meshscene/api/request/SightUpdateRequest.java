/*
 * Holds a description, home, name and sight identifier for the sight update path at version 1.0.0.
 * The getters for home, name and sight map null to an empty string.
 */
package com.aliyun.iot.meshscene.api.request;

import com.aliyun.iot.modules.api.intelligence.request.AbstractRequest;

public class SightUpdateRequest extends AbstractRequest {
    public String description;
    public String homeId;
    public String name;
    public String sightId;

    public SightUpdateRequest() {
        API_PATH = "/living/home/sight/update";
        API_VERSION = "1.0.0";
    }

    /**
     * Returns the stored description unchanged, so an unset description reads as null here. The
     * other getters in this class fall back to an empty string instead.
     */
    public String getDescription() {
        return description;
    }

    public String getHomeId() {
        return homeId == null?"":homeId;
    }

    public String getName() {
        return name == null?"":name;
    }

    public String getSightId() {
        return sightId == null?"":sightId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSightId(String sightId) {
        this.sightId = sightId;
    }
}

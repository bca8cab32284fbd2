/*
 * Names a home and a sight for the sight group config lookup at version 1.0.0. Both getters report
 * null as an empty string. Values come from fields, setters or the two-argument constructor.
 */
package com.aliyun.iot.meshscene.api.request;

import com.aliyun.iot.modules.api.intelligence.request.AbstractRequest;

public class SightgroupGetConfigRequest extends AbstractRequest {

    public String homeId;
    public String sightId;

    public SightgroupGetConfigRequest() {
        API_PATH = "/living/home/sightgroup/get/config";
        API_VERSION = "1.0.0";
    }

    public String getHomeId() {
        return homeId == null ? "" : homeId;
    }

    public String getSightId() {
        return sightId == null ? "" : sightId;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setSightId(String sightId) {
        this.sightId = sightId;
    }

    /**
     * Runs this() first so the path and version are set, then stores both identifiers as given.
     */
    public SightgroupGetConfigRequest(String homeId, String sightId) {
        this();
        this.homeId = homeId;
        this.sightId = sightId;
    }
}

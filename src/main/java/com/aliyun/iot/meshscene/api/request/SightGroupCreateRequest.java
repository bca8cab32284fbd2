/*
 * Holds a home identifier and a name for the sight create path at version 1.0.0. Both getters
 * report null as an empty string.
 */
package com.aliyun.iot.meshscene.api.request;

import com.aliyun.iot.modules.api.intelligence.request.AbstractRequest;

public class SightGroupCreateRequest extends AbstractRequest {
    public String homeId;
    public String name;

    public SightGroupCreateRequest() {
        API_PATH = "/living/home/sight/create";
        API_VERSION = "1.0.0";
    }

    public String getHomeId() {
        return homeId == null?"":homeId;
    }

    public String getName() {
        return name == null?"":name;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Runs this() so the path and version are assigned. It then stores the home identifier and
     * name as given, nulls included.
     */
    public SightGroupCreateRequest(String homeId, String name) {
        this();
        this.homeId = homeId;
        this.name = name;
    }
}

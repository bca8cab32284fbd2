/*
 * Names a home and a sight for the sight config lookup at version 1.0.0. Both getters turn a null
 * field into an empty string, and values are set only through the public fields or the setters.
 */
package com.aliyun.iot.meshscene.api.request;

import com.aliyun.iot.modules.api.intelligence.request.AbstractRequest;

public class SightGetConfigRequest extends AbstractRequest {
    public String homeId;
    public String sightId;

    public SightGetConfigRequest() {
        API_PATH = "/living/home/sight/get/config";
        API_VERSION = "1.0.0";
    }

    public String getHomeId() {
        return homeId == null?"":homeId;
    }

    public String getSightId() {
        return sightId == null?"":sightId;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setSightId(String sightId) {
        this.sightId = sightId;
    }
}

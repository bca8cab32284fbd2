/*
 * Identifies one sight by home, sight identifier and sight number for the sight detail query at
 * version 1.0.0. Values come through fields, setters or the three-argument constructor.
 */
package com.aliyun.iot.meshscene.api.request;

import com.aliyun.iot.modules.api.intelligence.request.AbstractRequest;

public class SightDetailQueryRequest extends AbstractRequest {
    public String homeId;
    public String sightId;
    public int sightNumber;

    public SightDetailQueryRequest() {
        API_PATH = "/living/home/sight/detail/query";
        API_VERSION = "1.0.0";
    }

    public String getHomeId() {
        return homeId == null?"":homeId;
    }

    public String getSightId() {
        return sightId == null?"":sightId;
    }

    /**
     * Since sightNumber is a primitive int, an unset value reads as 0 rather than as empty.
     */
    public int getSightNumber() {
        return sightNumber;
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

    /**
     * Calls this() first so the path and version are set. It then copies the three values
     * unchanged.
     */
    public SightDetailQueryRequest(String homeId, String sightId, int sightNumber) {
        this();
        this.homeId = homeId;
        this.sightId = sightId;
        this.sightNumber = sightNumber;
    }
}

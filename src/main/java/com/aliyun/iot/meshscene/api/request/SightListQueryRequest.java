/*
 * Carries only a home identifier for the sight list path at version 1.0.1. The getter returns an
 * empty string when the identifier is null.
 */
package com.aliyun.iot.meshscene.api.request;

import com.aliyun.iot.modules.api.intelligence.request.AbstractRequest;

public class SightListQueryRequest extends AbstractRequest {
    public String  homeId;

    public SightListQueryRequest() {
        API_PATH = "/living/home/sight/list";
        API_VERSION = "1.0.1";
    }

    public String getHomeId() {
        return homeId == null?"":homeId;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }
}

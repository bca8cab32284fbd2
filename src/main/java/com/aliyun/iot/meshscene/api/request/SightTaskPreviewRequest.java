/*
 * Sends a home, a sight and a JSON array of related objects to the sight task preview path at
 * version 1.0.0. Only the two string getters supply an empty string for null.
 */
package com.aliyun.iot.meshscene.api.request;

import com.alibaba.fastjson.JSONArray;
import com.aliyun.iot.modules.api.intelligence.request.AbstractRequest;

public class SightTaskPreviewRequest extends AbstractRequest {
    public String homeId;
    public String sightId;
    public JSONArray sightRelObjDTOList;

    public SightTaskPreviewRequest() {
        API_PATH = "/living/home/sight/task/preview";
        API_VERSION = "1.0.0";
    }

    public String getHomeId() {
        return homeId == null?"":homeId;
    }

    public String getSightId() {
        return sightId == null?"":sightId;
    }

    /**
     * Hands back the stored array reference. It yields null when nothing was set and reflects any
     * later change to that array.
     */
    public JSONArray getSightRelObjDTOList() {
        return sightRelObjDTOList;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setSightId(String sightId) {
        this.sightId = sightId;
    }

    public void setSightRelObjDTOList(JSONArray sightRelObjDTOList) {
        this.sightRelObjDTOList = sightRelObjDTOList;
    }
}

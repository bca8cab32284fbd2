/*
 * Describes a paged device query that carries a room id to exclude and a JSON array of property
 * identifiers. Unlike the room requests, it extends BaseListDataRequest, and the page number and
 * size are handled by that class's setters.
 */
package com.aliyun.iot.modules.room.request;

import com.alibaba.fastjson.JSONArray;
import com.aliyun.iot.modules.api.BaseListDataRequest;

public class GetNotRoomDeviceListRequest extends BaseListDataRequest {
    public  static final String LIVING_HOME_DEVICE_QUERY = "living/home/device/query";
    public  static final String LIVING_HOME_DEVICE_QUERY_VERSION = "1.0.1";
    public String excludedRoomId;
    public JSONArray propertyIdentifiers;

    /**
     * Paging goes through the inherited setters, and API_PATH and API_VERSION are inherited
     * fields. The propertyIdentifiers array is kept by reference, so later changes to it by the
     * caller show up in this request.
     */
    public GetNotRoomDeviceListRequest(int pageNo, int pageSize, String excludedRoomId, JSONArray propertyIdentifiers ) {
        setPageNo(pageNo);
        setPageSize(pageSize);
        this.excludedRoomId = excludedRoomId;
        this.propertyIdentifiers = propertyIdentifiers;
        API_PATH = LIVING_HOME_DEVICE_QUERY;
        API_VERSION = LIVING_HOME_DEVICE_QUERY_VERSION;
    }

    public String getExcludedRoomId() {
        return excludedRoomId;
    }

    public JSONArray getPropertyIdentifiers() {
        return propertyIdentifiers;
    }

    public void setExcludedRoomId(String excludedRoomId) {
        this.excludedRoomId = excludedRoomId;
    }

    public void setPropertyIdentifiers(JSONArray propertyIdentifiers) {
        this.propertyIdentifiers = propertyIdentifiers;
    }
}

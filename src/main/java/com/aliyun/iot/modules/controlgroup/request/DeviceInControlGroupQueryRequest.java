/*
 * Describes a paged query for the devices in one control group of a home. It can be narrowed to
 * the property identifiers listed in a fastjson JSONArray, and it targets the device query path
 * with version 1.0.3.
 */
package com.aliyun.iot.modules.controlgroup.request;

import com.alibaba.fastjson.JSONArray;

/**
 *
 * 请求取控件组下面所有的设备
 *
 */
public class DeviceInControlGroupQueryRequest extends ControlGroupBaseRequest {

    public static final String HOME_CONTROLGROUP_DEVICE_QUERY = "/living/home/controlgroup/device/query";
    public static final String HOME_CONTROLGROUP_DEVICE_QUERY_VERSION = "1.0.3";
    public String controlGroupId;

    /**
     * Both paging fields are primitive ints and default to 0. A request built without setPageSize
     * and setPageNo therefore carries 0 for each.
     */
    public int pageSize;

    public int pageNo;

    public String homeId;

    /**
     * Holds a fastjson JSONArray of property identifier values. It stays null unless
     * setPropertyIdentifiers is called, and the setter keeps the same array object without copying
     * it.
     */
    public JSONArray propertyIdentifiers;

    {
        API_PATH = HOME_CONTROLGROUP_DEVICE_QUERY;
        API_VERSION = HOME_CONTROLGROUP_DEVICE_QUERY_VERSION;
    }

    public String getControlGroupId() {
        return controlGroupId;
    }

    public String getHomeId() {
        return homeId;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public JSONArray getPropertyIdentifiers() {
        return propertyIdentifiers;
    }

    public void setControlGroupId(String controlGroupId) {
        this.controlGroupId = controlGroupId;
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

    public void setPropertyIdentifiers(JSONArray propertyIdentifiers) {
        this.propertyIdentifiers = propertyIdentifiers;
    }
}

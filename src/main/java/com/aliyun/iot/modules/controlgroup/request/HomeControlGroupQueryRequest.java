/*
 * Describes a paged query for elements of one home, selected by a free-form elementType string. It
 * can be narrowed to property identifiers given as a fastjson JSONArray, and it targets the
 * element query path with version 1.0.8.
 */
package com.aliyun.iot.modules.controlgroup.request;

import com.alibaba.fastjson.JSONArray;

/**
 * 查询某一家庭下的元素（如控件组）
 *
 */
public class HomeControlGroupQueryRequest extends ControlGroupBaseRequest {
    public static final String HOME_CONTROL_DEVICE_QUERY = "/living/home/element/query";
    public static final String HOME_CONTROL_DEVICE_QUERY_VERSION = "1.0.8";
    public String homeId;
    /**
     * This is a plain string with no check on its value. It stays null unless setElementType is
     * called.
     */
    public String elementType;
    public int pageSize;
    public int pageNo;
    /**
     * The setter stores this array by reference, and the field is null until it is set.
     */
    public JSONArray propertyIdentifiers;
    {
        API_PATH = HOME_CONTROL_DEVICE_QUERY;
        API_VERSION = HOME_CONTROL_DEVICE_QUERY_VERSION;
    }

    public String getElementType() {
        return elementType;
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

    public void setElementType(String elementType) {
        this.elementType = elementType;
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

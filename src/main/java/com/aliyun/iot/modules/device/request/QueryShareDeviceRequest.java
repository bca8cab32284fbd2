/*
 * Request bean whose constructor points the inherited API_PATH and API_VERSION at the binding list
 * call; its public fields pageNo, pageSize and propertyIdentifiers are the parameters, and any
 * left unset stay 0 or null.
 */
package com.aliyun.iot.modules.device.request;

import com.alibaba.fastjson.JSONArray;

/**
 * One page of the devices bound to the account, owned and shared, with the properties named in
 * propertyIdentifiers.
 */
public class QueryShareDeviceRequest extends DeviceBaseRequest {
    public final static String UC_LIST_BINDING_BY_ACCOUNT = "/uc/listBindingByAccount";
    public final static String UC_LIST_BINDING_BY_ACCOUNT_VERSION = "1.0.8";

    public int pageNo;
    public int pageSize;
    /**
     * A JSON array of property identifiers; it stays null until setPropertyIdentifiers is called.
     */
    public JSONArray propertyIdentifiers;

    public QueryShareDeviceRequest() {
        API_PATH = UC_LIST_BINDING_BY_ACCOUNT;
        API_VERSION = UC_LIST_BINDING_BY_ACCOUNT_VERSION;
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

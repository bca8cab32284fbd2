/*
 * Request for the home device query path, version 1.0.2, carrying paging plus four optional
 * filters: node type, home, excluded room and product key. userDevcieQuery copies all six values
 * as given, and allUserDevcieQuery leaves every filter null.
 */
package com.aliyun.iot.modules.device.request;

public class UserDeviceQueryRequest extends DeviceBaseRequest {

    public final static String LIVING_HOME_DEVICE_QUERY = "/living/home/device/query";
    public final static String LIVING_HOME_DEVICE_QUERY_VERSION = "1.0.2";

    /* 设备类型: DEVICE-单品设备 */
    public final static String DEVICE_NODE_TYPE_DEVICE = "DEVICE";
    /* 设备类型: GATEWAY-网关设备 */
    public final static String DEVICE_NODE_TYPE_GATEWAY = "GATEWAY";

    /**
     * Paging values are copied as given with no range check.
     */
    public int pageNo;
    public int pageSize;
    //指定设备类型，GATEWAY(网关)/DEVICE(单品)
    public String deviceNodeType;
    /**
     * These three filters stay null unless userDevcieQuery is given values; allUserDevcieQuery
     * always leaves them null.
     */
    public String homeId;
    public String exculdeRoomId;
    public String productKey;

    public UserDeviceQueryRequest() {
        super();
        API_PATH = LIVING_HOME_DEVICE_QUERY;
        API_VERSION = LIVING_HOME_DEVICE_QUERY_VERSION;
    }

    public String getDeviceNodeType() {
        return deviceNodeType;
    }

    public String getExculdeRoomId() {
        return exculdeRoomId;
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

    public String getProductKey() {
        return productKey;
    }

    public void setDeviceNodeType(String deviceNodeType) {
        this.deviceNodeType = deviceNodeType;
    }

    public void setExculdeRoomId(String exculdeRoomId) {
        this.exculdeRoomId = exculdeRoomId;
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

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }
}

/*
 * Request that unbinds one device from an account, carrying its iotId and homeId. The constructor
 * fixes the endpoint path and version on the inherited API_PATH and API_VERSION fields.
 */
package com.aliyun.iot.modules.home.request;

/**
 * 删除设备 非子设备
 */
public class UnBindDeviceRequest extends HomeBaseRequest {

    public String iotId;
    public String homeId;

    public UnBindDeviceRequest(String iotId, String homeId) {
        super();
        this.iotId = iotId;
        this.homeId = homeId;
        // These assignments run after super(), so they win over anything the base constructor put
        // in these fields.
        this.API_PATH = HOME_DEVICE_UNBIND;
        this.API_VERSION = HOME_DEVICE_UNBIND_VERSION;
    }

    public static final String HOME_DEVICE_UNBIND = "/uc/unbindAccountAndDev";
    public static final String HOME_DEVICE_UNBIND_VERSION = "1.0.9";
    public String getHomeId() {
        return homeId;
    }

    public String getIotId() {
        return iotId;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }
}

/*
 * Request that unbinds a sub-device, identifying it by homeId plus the productKey and deviceName
 * pair rather than an iotId. The constructor stores the three values and points the inherited
 * API_PATH and API_VERSION at the sub-device unbind endpoint. The setters can change the
 * identifiers after construction but never touch the path or version.
 */
package com.aliyun.iot.modules.home.request;

/**
 * 删除子设备
 */
public class UnBindSubDeviceRequest extends HomeBaseRequest {

    public String homeId;
    public String productKey;

    public String deviceName;
    public static final String HOME_DEVICE_SUB_UNBIND = "/awss/subdevice/unbind";
    public static final String HOME_DEVICE_SUB_UNBIND_VERSION = "1.0.7";
    public UnBindSubDeviceRequest(String homeId, String productKey, String deviceName) {
        super();
        this.homeId = homeId;
        this.productKey = productKey;
        this.deviceName = deviceName;
        // Set after super() so these values replace whatever the base constructor assigned.
        this.API_PATH = HOME_DEVICE_SUB_UNBIND;
        this.API_VERSION = HOME_DEVICE_SUB_UNBIND_VERSION;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getHomeId() {
        return homeId;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }
}

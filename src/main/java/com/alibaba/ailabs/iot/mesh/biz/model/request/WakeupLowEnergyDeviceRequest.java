/*
 * Holds the parameters of the cloud wakeup call: method, path and version name the API, productKey
 * and deviceId pick the device, and wakeUpTime says how long. If setWakeUpTime is never called,
 * wakeUpTime stays 0.
 */
package com.alibaba.ailabs.iot.mesh.biz.model.request;

import com.aliyun.alink.linksdk.connectsdk.BaseApiRequest;

/**
 * Asks the cloud to wake a low energy mesh device for a while.
 */
public class WakeupLowEnergyDeviceRequest extends BaseApiRequest {
    public String REQUEST_METHOD = "POST";
    public String API_PATH = "/living/device/lowenergy/wakeup";
    public String API_VERSION = "1.0.0";

    public String productKey;
    public String deviceId;
    public int wakeUpTime;

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setWakeUpTime(int wakeUpTime) {
        this.wakeUpTime = wakeUpTime;
    }
}

/*
 * Request object for the connect SDK's gateway: its fields name the POST method, the path and the
 * API version of the status report, and the device status list travels as one string.
 */
package com.alibaba.ailabs.iot.iotmtopdatasource.implemention.request;

import com.aliyun.alink.linksdk.connectsdk.BaseApiRequest;

/**
 * Reports the statuses BLE devices broadcast, through the connect SDK's API gateway.
 */
public class ReportDevicesStatusRequest extends BaseApiRequest {
    public String REQUEST_METHOD = "POST";
    public String API_PATH = "/living/device/ble/status/report";
    public String API_VERSION = "1.0.0";

    public String devicesStatusList;

    public void setDevicesStatusList(String devicesStatusList) {
        this.devicesStatusList = devicesStatusList;
    }
}

package com.aliyun.alink.iot.ota.api;

/**
 * 设备升级类型
 **/
public enum DeviceOTAType {
    /**
     * wifi
     */
    WIFI_OTA
}

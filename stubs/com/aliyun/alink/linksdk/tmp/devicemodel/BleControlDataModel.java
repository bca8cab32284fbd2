// Stand-in for the linksdk thing model's BLE control data: the cloud's translation of attributes
// into the bytes a BLE device reads (hex text) and the device's BLE address.
package com.aliyun.alink.linksdk.tmp.devicemodel;

public class BleControlDataModel {
    private String parameters;
    private String subDeviceId;

    public String getParameters() {
        return parameters;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    public String getSubDeviceId() {
        return subDeviceId;
    }

    public void setSubDeviceId(String subDeviceId) {
        this.subDeviceId = subDeviceId;
    }

    @Override
    public String toString() {
        return "BleControlDataModel{parameters=" + parameters + ", subDeviceId=" + subDeviceId + "}";
    }
}

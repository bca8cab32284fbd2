/*
 * Holds the device id, OTA type and module name that DeviceOTAManager checks and passes on for a
 * status query or an upgrade. The manager rejects a null object, an empty iotId or a null
 * deviceOTAType. moduleName starts as "default", and the manager passes it only to status queries.
 */
package com.aliyun.alink.iot.ota.api;

public class BaseOTAInfo {
    /**
     * 设备id
     */
    private String iotId;
    /**
     * 设备ota类型
     */
    private DeviceOTAType deviceOTAType;
    /**
     * 升级模块名
     */
    private String moduleName = "default";

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public DeviceOTAType getDeviceOTAType() {
        return deviceOTAType;
    }

    public void setDeviceOTAType(DeviceOTAType deviceOTAType) {
        this.deviceOTAType = deviceOTAType;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    @Override
    public String toString() {
        return "BaseOTAInfo{" +
                "iotId='" + iotId + '\'' +
                ", moduleName='" + moduleName + '\'' +
                ", deviceOTAType=" + deviceOTAType +
                '}';
    }
}

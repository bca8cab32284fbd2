/*
 * Maps the numeric device status codes 0, 1, 3 and 8 to fixed description strings.
 */
package com.prilatia.smart.service.android.iot.dto;

/**
 * 设备状态信息。
 */
public enum  DeviceStatus {

    IN_ACTIVE(0, "未激活"),

    ON_LINE(1, "在线"),

    OFF_LINE(3, "已离线"),

    FORBIDDEN(8, "禁用");


    public final int status;

    public final String statusDesc;


    DeviceStatus(int status, String statusDesc) {
        this.status = status;
        this.statusDesc = statusDesc;
    }

    public int getStatus() {
        return status;
    }

    /**
     * 根据状态码获取描述信息。
     *
     * @param status 状态码
     * @return 状态描述
     */
    public static String getDescByStatusCode(int status) {
        for (DeviceStatus deviceStatus : DeviceStatus.values()) {
            if (deviceStatus.status == status) {
                return deviceStatus.statusDesc;
            }
        }
        return "";
    }

}

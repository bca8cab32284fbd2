/*
 * Holds a device's iotID and nickName as public fields, with no behavior.
 */
package com.aliyun.iot.event;

/**
 * 用于刷新我的设备
 */
public class RefreshMyDeviceEvent {
    public String iotID;
    public String nickName;
}

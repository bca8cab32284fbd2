/*
 * Holds three public strings for a device status: iotId, type and bindType.
 */
package com.aliyun.iot.event;

public class DeviceStatusMessage {

    public String iotId;
    public String type;
    public String bindType;
}

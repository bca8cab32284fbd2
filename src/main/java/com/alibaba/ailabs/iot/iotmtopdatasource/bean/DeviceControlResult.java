package com.alibaba.ailabs.iot.iotmtopdatasource.bean;

/**
 * The result of a control command the cloud relayed to a BLE device.
 */
public class DeviceControlResult {
}

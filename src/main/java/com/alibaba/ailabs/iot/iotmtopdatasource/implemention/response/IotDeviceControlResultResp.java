package com.alibaba.ailabs.iot.iotmtopdatasource.implemention.response;

/**
 * Reply whose data is the cloud's plain text answer.
 */
public class IotDeviceControlResultResp extends BLEControlResultResp {
}

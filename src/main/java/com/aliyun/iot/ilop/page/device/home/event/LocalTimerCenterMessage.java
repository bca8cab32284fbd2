/*
 * Event that carries only the iotId of the device it refers to.
 */
package com.aliyun.iot.ilop.page.device.home.event;

public class LocalTimerCenterMessage {
    public String iotId;
}

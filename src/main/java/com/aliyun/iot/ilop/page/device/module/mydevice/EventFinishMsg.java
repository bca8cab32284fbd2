/*
 * Plain holder for two public boolean flags, with no behaviour of its own.
 */
package com.aliyun.iot.ilop.page.device.module.mydevice;

public class EventFinishMsg {

    public boolean isFinish;
    public boolean isAll;
}

/*
 * Plain holder for two public boolean flags and a fragment tag string, with no behaviour of its
 * own.
 */
package com.aliyun.iot.ilop.page.device.module.mydevice;

public class EventAllSelectMsg {

    public boolean isAll;
    public boolean isFinish;
    public String fragmentTag;
}

/*
 * Holds one log record and serialises itself to a single JSON line through fastjson's getters. The
 * time is taken when the bean is created.
 */
package com.aliyun.iot.bean;

import com.alibaba.fastjson.JSON;

/**
 * One line of the local log file: when, where and what was logged, on which device.
 */
public class LogBean {
    private String deviceID;
    /**
     * Taken when the bean is built, not when it is written. It has no setter.
     */
    private long time = System.currentTimeMillis();

    public String getDeviceID() { return deviceID; }
    public void setDeviceID(String deviceID) { this.deviceID = deviceID; }
    public long getTime() { return time; }

    /**
     * The line as written to the file: one json object.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}

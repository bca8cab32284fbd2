package com.aliyun.iot.bean;

import com.alibaba.fastjson.JSON;

/**
 * One line of the local log file: when, where and what was logged, on which device.
 */
public class LogBean {
    private String deviceID;
    private long time = System.currentTimeMillis();
    private String level;
    private String tag;
    private String content;

    public String getDeviceID() { return deviceID; }
    public void setDeviceID(String deviceID) { this.deviceID = deviceID; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public String getLevel() { return level; }
    public void setLevel(String level) { this.level = level; }
    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }

    /**
     * The line as written to the file: one json object.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}

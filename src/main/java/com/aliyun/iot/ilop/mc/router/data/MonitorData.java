/*
 * Records one step of the routing process as key, description and millisecond time; Utils fills
 * the time from System.currentTimeMillis, and the empty constructor leaves strings null and time
 * 0.
 */
package com.aliyun.iot.ilop.mc.router.data;

public class MonitorData {
    public String key;
    public String desc;
    public long time;

    public MonitorData(String key, String desc, long time) {
        this.key = key;
        this.desc = desc;
        this.time = time;
    }

    public MonitorData() {
    }

    @Override
    public String toString() {
        return "MonitorData{" +
                "key='" + key + '\'' +
                ", desc='" + desc + '\'' +
                ", time=" + time +
                '}';
    }
}

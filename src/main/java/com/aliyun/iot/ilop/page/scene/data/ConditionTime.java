/*
 * Holds a cron string, a cronType and a timezoneID as public fields with accessors. The explicit
 * no-argument constructor leaves all three null.
 */
package com.aliyun.iot.ilop.page.scene.data;

public class ConditionTime {

    /**
     * Stored as given; nothing here checks it against any list of zones.
     */
    public String timezoneID;

    public String cron;

    public String cronType;

    public String getCron() {
        return cron;
    }

    public String getCronType() {
        return cronType;
    }

    public String getTimezoneID() {
        return timezoneID;
    }

    public void setCron(String cron) {
        this.cron = cron;
    }

    public void setCronType(String cronType) {
        this.cronType = cronType;
    }

    public void setTimezoneID(String timezoneID) {
        this.timezoneID = timezoneID;
    }

    public ConditionTime() {
    }
}

/*
 * Describes a span by beginDate and endDate strings, together with a format string, a repeat
 * string and a timezoneID. All are public, with plain accessors.
 */
package com.aliyun.iot.ilop.page.scene.data;

public class ConditionTimeRange {

    public String timezoneID;

    /**
     * Kept as text. Nothing in this class parses it against format or checks that it comes before
     * endDate.
     */
    public String beginDate;

    public String endDate;

    public String format;

    public String repeat;

    public String getBeginDate() {
        return beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getFormat() {
        return format;
    }

    public String getRepeat() {
        return repeat;
    }

    public String getTimezoneID() {
        return timezoneID;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public void setTimezoneID(String timezoneID) {
        this.timezoneID = timezoneID;
    }

}

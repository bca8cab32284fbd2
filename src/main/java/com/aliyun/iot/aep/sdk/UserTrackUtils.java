/*
 * Returns the current time as epoch milliseconds, either as a long or as its decimal string.
 */
package com.aliyun.iot.aep.sdk;

import java.util.Calendar;

public class UserTrackUtils {
    /*
     * 获取时间戳
     */
    public final static long getUTCTime() {
        // Calendar's millisecond value counts from the UTC epoch whatever the device time zone.
        return java.util.Calendar.getInstance().getTimeInMillis();
    }


    public final static String getUTCTimeToString() {
        return getUTCTime() + "";
    }
}

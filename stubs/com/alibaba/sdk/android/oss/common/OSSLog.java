// Stand-in for the OSS SDK's OSSLog: the SDK's own log switch.
package com.alibaba.sdk.android.oss.common;

public class OSSLog {
    private static volatile boolean enableLog = false;

    /**
     * Nothing reads this switch, unlike the OSS SDK, where it turns on logcat output.
     */
    public static void enableLog() {
        enableLog = true;
    }
}

// Stand-in for the aep SDK's ALog: logs to android.util.Log at or above the set level, and to the
// cloud log sink (IALogCloud) when one is set.
package com.aliyun.iot.aep.sdk.log;

import android.util.Log;

public class ALog {
    public static final byte LEVEL_DEBUG = 3;
    public static final byte LEVEL_INFO = 4;
    public static final byte LEVEL_WARNING = 5;
    public static final byte LEVEL_ERROR = 6;

    private static byte level = LEVEL_DEBUG;
    private static IALogCloud cloud;

    public static void setLevel(byte newLevel) {
        level = newLevel;
        if (cloud != null) cloud.setLevel(newLevel);
    }

    public static byte getLevel() {
        return level;
    }

    public static void setALogCloud(IALogCloud logCloud) {
        cloud = logCloud;
        if (logCloud != null) logCloud.setLevel(level);
    }

    public static void d(String tag, String msg) {
        if (level > LEVEL_DEBUG) return;
        if (cloud != null) cloud.d(tag, msg); else Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (level > LEVEL_INFO) return;
        if (cloud != null) cloud.i(tag, msg); else Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (level > LEVEL_WARNING) return;
        if (cloud != null) cloud.w(tag, msg); else Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (cloud != null) cloud.e(tag, msg); else Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, String throwable) {
        if (cloud != null) cloud.e(tag, msg, throwable); else Log.e(tag, msg + " " + throwable);
    }

    public static void e(String tag, String msg, Exception exception) {
        if (cloud != null) cloud.e(tag, msg, exception); else Log.e(tag, String.valueOf(msg), exception);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        if (throwable instanceof Exception) e(tag, msg, (Exception) throwable);
        else e(tag, msg, String.valueOf(throwable));
    }
}

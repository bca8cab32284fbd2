// Stand-in for the aep SDK's ALog: logs to android.util.Log, or to the cloud log sink (IALogCloud)
// when one is set. Nothing sets a level, so every line goes out (the default level, debug).
package com.aliyun.iot.aep.sdk.log;

import android.util.Log;

public class ALog {
    private static final byte LEVEL_DEBUG = 3;

    private static IALogCloud cloud;

    public static void setALogCloud(IALogCloud logCloud) {
        cloud = logCloud;
        if (logCloud != null) logCloud.setLevel(LEVEL_DEBUG);
    }

    public static void d(String tag, String msg) {
        if (cloud != null) cloud.d(tag, msg); else Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (cloud != null) cloud.i(tag, msg); else Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (cloud != null) cloud.w(tag, msg); else Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (cloud != null) cloud.e(tag, msg); else Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Exception exception) {
        if (cloud != null) cloud.e(tag, msg, exception); else Log.e(tag, String.valueOf(msg), exception);
    }
}

// Stand-in for the SDK logger com.aliyun.iot.push.utils.ALog: writes to android.util.Log.
package com.aliyun.iot.push.utils;

import android.util.Log;

public class ALog {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}

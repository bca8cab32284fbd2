// Stand-in for the device center SDK's log (android.util.Log underneath).
package com.aliyun.alink.business.devicecenter.log;

import android.util.Log;

public class ALog {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** A device's own log bytes, handed to the linksdk log as given. */
    public static void llogForExternal(byte level, String tag, byte[] bytes) {
        com.aliyun.alink.linksdk.tools.ALog.logBA(level, tag, bytes);
    }
}

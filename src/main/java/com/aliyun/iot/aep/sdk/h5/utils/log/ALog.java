/*
 * Routes the container's log calls to android.util.Log. String.valueOf turns a null message into
 * the text "null", so Log never gets a null string.
 */
package com.aliyun.iot.aep.sdk.h5.utils.log;

import android.util.Log;

/**
 * The h5 container's log, on android.util.Log.
 */
public class ALog {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }
}

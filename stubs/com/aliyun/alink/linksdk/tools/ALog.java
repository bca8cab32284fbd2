// Stand-in for the linksdk tools' ALog: leveled logging to android.util.Log, handed to IOTLog's
// dispatcher when one is set.
package com.aliyun.alink.linksdk.tools;

import android.util.Log;

public class ALog {
    public static final byte LEVEL_DEBUG = 3;
    public static final byte LEVEL_INFO = 4;
    public static final byte LEVEL_WARNING = 5;
    public static final byte LEVEL_ERROR = 6;

    private static byte level = LEVEL_DEBUG;

    public static void setLevel(byte newLevel) {
        level = newLevel;
    }

    public static void llog(byte logLevel, String tag, String msg) {
        if (logLevel < level) return;
        String line = String.valueOf(msg);
        Log.println(Math.max(Log.VERBOSE, Math.min(Log.ASSERT, logLevel)), String.valueOf(tag), line);
        IOTLog.dispatch(logLevel, tag, line);
    }

    public static void logBA(byte logLevel, String tag, byte[] bytes) {
        if (bytes == null || logLevel < level) return;
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) hex.append(String.format("%02x", b));
        Log.println(Math.max(Log.VERBOSE, Math.min(Log.ASSERT, logLevel)), String.valueOf(tag), hex.toString());
        IOTLog.dispatch(logLevel, tag, bytes);
    }

    public static void d(String tag, String msg) {
        llog(LEVEL_DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        llog(LEVEL_INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        llog(LEVEL_WARNING, tag, msg);
    }

    public static void e(String tag, String msg) {
        llog(LEVEL_ERROR, tag, msg);
    }

    public static void e(String tag, String msg, String throwable) {
        llog(LEVEL_ERROR, tag, msg + " " + throwable);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        llog(LEVEL_ERROR, tag, msg + " " + Log.getStackTraceString(throwable));
    }
}

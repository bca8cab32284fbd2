// Stand-in for TLog (the app's log SDK): writes "module.tag" lines to android.util.Log at or
// above the level TLogInitializer was built with.
package com.taobao.tao.log;

import android.util.Log;

public class TLog {
    private static boolean allowed(LogLevel level) {
        return level.ordinal() >= TLogInitializer.getInstance().getLogLevel().ordinal();
    }

    private static String tag(String module, String tag) {
        return module + "." + tag;
    }

    public static void logv(String module, String tag, String msg) {
        if (allowed(LogLevel.V)) Log.v(tag(module, tag), String.valueOf(msg));
    }

    public static void logd(String module, String tag, String msg) {
        if (allowed(LogLevel.D)) Log.d(tag(module, tag), String.valueOf(msg));
    }

    public static void logi(String module, String tag, String msg) {
        if (allowed(LogLevel.I)) Log.i(tag(module, tag), String.valueOf(msg));
    }

    public static void logw(String module, String tag, String msg) {
        if (allowed(LogLevel.W)) Log.w(tag(module, tag), String.valueOf(msg));
    }

    public static void logw(String module, String tag, String msg, Throwable ex) {
        if (allowed(LogLevel.W)) Log.w(tag(module, tag), String.valueOf(msg), ex);
    }

    public static void loge(String module, String tag, String msg) {
        if (allowed(LogLevel.E)) Log.e(tag(module, tag), String.valueOf(msg));
    }

    public static void loge(String module, String tag, String msg, Throwable ex) {
        if (allowed(LogLevel.E)) Log.e(tag(module, tag), String.valueOf(msg), ex);
    }
}

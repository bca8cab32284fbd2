// Stand-in for the linksdk tools' IOTLog: logs and also hands each line (or byte log) to the log
// dispatcher (disk cache) given to init.
package com.aliyun.alink.linksdk.tools;

import android.util.Log;

import com.aliyun.alink.linksdk.tools.log.ILogDispatcher;
import com.aliyun.alink.linksdk.tools.log.ILogUpload;

public class IOTLog {
    private static ILogDispatcher dispatcher;

    public static void init(ILogDispatcher logDispatcher, ILogUpload logUpload) {
        dispatcher = logDispatcher;
    }

    static void dispatch(int level, String tag, String msg) {
        ILogDispatcher current = dispatcher;
        if (current != null) current.log(level, tag, msg);
    }

    static void dispatch(int level, String tag, byte[] bytes) {
        ILogDispatcher current = dispatcher;
        if (current != null) current.log(level, tag, bytes);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        dispatch(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        dispatch(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
        dispatch(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        dispatch(Log.ERROR, tag, msg);
    }

    public static void e(String tag, String msg, String throwable) {
        Log.e(tag, msg + " " + throwable);
        dispatch(Log.ERROR, tag, msg + " " + throwable);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, String.valueOf(msg), throwable);
        dispatch(Log.ERROR, tag, msg + " " + Log.getStackTraceString(throwable));
    }
}

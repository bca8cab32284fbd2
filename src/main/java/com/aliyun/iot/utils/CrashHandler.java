package com.aliyun.iot.utils;

import com.aliyun.iot.ilop.ILog;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Logs and records the throwable, then passes it on to the previous handler so the
        // default crash behaviour runs; without one, the process is ended.
        ILog.e("crash",e.toString());
        LogHelper.putThrowable(e);
        if (mDefaultHandler != null && mDefaultHandler != this) {
            mDefaultHandler.uncaughtException(t, e);
        } else {
            System.exit(1);
        }
    }
}

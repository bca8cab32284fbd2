package com.aliyun.iot.utils;

import com.aliyun.iot.ilop.ILog;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Logs and records the throwable without passing it on to any previous handler, so the
        // default crash behaviour does not run.
        ILog.e("crash",e.toString());
        LogHelper.putThrowable(e);
    }
}

/*
 * Adapts WindVane's ILog interface onto the app's Logger, forwarding each level with its tag.
 */
package com.prilatia.smart.service.framework.browser;

import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.util.log.ILog;

import com.prilatia.smart.service.framework.service.Logger;

/**
 * WindVane 日志适配类
 *
 */
public class WindVaneLogImpl implements ILog {
    public static final String DELIMITER = "\n";

    public WindVaneLogImpl(){
        // Creating an adapter turns TaoLog's output on as a side effect.
        TaoLog.setLogSwitcher(true);
    }

    @Override
    public void d(String tag, String message) {
        Logger.d(tag, message);
    }

    @Override
    public void d(String tag, String message, Throwable throwable) {
        Logger.d(tag, message, throwable);
    }

    @Override
    public void e(String tag, String message) {
        Logger.e(tag, message);
    }

    @Override
    public void e(String tag, String message, Throwable throwable) {
        Logger.e(tag, message, throwable);
    }

    @Override
    public void i(String tag, String message) {
        Logger.i(tag,message);
    }

    @Override
    public void i(String tag, String message, Throwable throwable) {
        // Logger.i is called here without a throwable, so only the throwable's message is kept,
        // after a newline: message load with a throwable saying timeout logs load, newline,
        // timeout.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(message).append(DELIMITER).append(throwable.getMessage());
        Logger.i(tag, stringBuilder.toString());
    }

    @Override
    public boolean isLogLevelEnabled(int priority) {
        // Every priority is reported as enabled, so the SDK passes all levels through to Logger.
        return true;
    }

    @Override
    public void v(String tag, String message) {
        Logger.v(tag, message);
    }

    @Override
    public void v(String tag, String message, Throwable throwable) {
        // Same joining as the info variant, since Logger.v is called here without a throwable
        // argument.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(message).append(DELIMITER).append(throwable.getMessage());
        Logger.v(tag, stringBuilder.toString());
    }

    @Override
    public void w(String tag, String message) {
        Logger.w(tag, message);
    }

    @Override
    public void w(String tag, String message, Throwable throwable) {
        Logger.w(tag, message, throwable);
    }
}

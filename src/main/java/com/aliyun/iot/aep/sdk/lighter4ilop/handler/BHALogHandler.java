/*
 * Forwards each of the runtime's log calls to ALog at the same level: info, error, debug and
 * warning. The one-argument forms pass an empty tag. loggable returns true unconditionally, so no
 * level is turned off here.
 */
package com.aliyun.iot.aep.sdk.lighter4ilop.handler;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.sdk.lighter.protocol.IBHALogHandler;

/**
 * @brief 自定义日志系统，输出到ALog
 */
public class BHALogHandler implements IBHALogHandler {
    @Override
    public void logi(String msg) {
        ALog.i("", msg);
    }

    @Override
    public void logi(String tag, String msg) {
        ALog.i(tag, msg);
    }

    @Override
    public void loge(String msg) {
        ALog.e("", msg);
    }

    @Override
    public void loge(String tag, String msg) {
        ALog.e(tag, msg);
    }

    @Override
    public void logd(String msg) {
        ALog.d("", msg);
    }

    @Override
    public void logd(String tag, String msg) {
        ALog.d(tag, msg);
    }

    @Override
    public void logw(String msg) {
        ALog.w("", msg);
    }

    @Override
    public void logw(String tag, String msg) {
        ALog.w(tag, msg);
    }

    @Override
    public boolean loggable() {
        return true;
    }
}

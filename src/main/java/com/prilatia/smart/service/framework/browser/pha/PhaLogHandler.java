/*
 * Forwards PHA SDK log calls at the info, error, debug and warning levels to the app's Logger. It
 * keeps the SDK tag and message and passes an empty first argument.
 */
package com.prilatia.smart.service.framework.browser.pha;

import com.taobao.pha.core.ILogHandler;
import com.prilatia.smart.service.framework.service.Logger;

/**
 * PHA日志上报
 */
public class PhaLogHandler implements ILogHandler {

    @Override
    public void logi(String tag, String message) {
        Logger.i("", tag, message);
    }

    @Override
    public void loge(String tag, String message) {
        Logger.e("", tag, message);
    }

    @Override
    public void logd(String tag, String message) {
        Logger.d("", tag, message);
    }

    @Override
    public void logw(String tag, String message) {
        Logger.w("", tag, message);
    }
}

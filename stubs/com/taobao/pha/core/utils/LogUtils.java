// Stand-in for the PHA SDK's LogUtils: to the adapter's log handler, or android.util.Log.
package com.taobao.pha.core.utils;

import android.util.Log;

import com.taobao.pha.core.ILogHandler;
import com.taobao.pha.core.PHASDK;

public class LogUtils {
    private static ILogHandler handler() {
        return PHASDK.adapter() == null ? null : PHASDK.adapter().getLogHandler();
    }

    public static void logd(String tag, String message) {
        ILogHandler handler = handler();
        if (handler != null) handler.logd(tag, message); else Log.d(tag, String.valueOf(message));
    }

    public static void logi(String tag, String message) {
        ILogHandler handler = handler();
        if (handler != null) handler.logi(tag, message); else Log.i(tag, String.valueOf(message));
    }

    public static void logw(String tag, String message) {
        ILogHandler handler = handler();
        if (handler != null) handler.logw(tag, message); else Log.w(tag, String.valueOf(message));
    }

    public static void loge(String tag, String message) {
        ILogHandler handler = handler();
        if (handler != null) handler.loge(tag, message); else Log.e(tag, String.valueOf(message));
    }
}

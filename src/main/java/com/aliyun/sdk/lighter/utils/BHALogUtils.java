/*
 * Static pass-through to ALog at the info, warning and error levels, with the caller's tag and
 * message unchanged.
 */
package com.aliyun.sdk.lighter.utils;

import com.aliyun.alink.linksdk.tools.ALog;

/**
 * The BHA container's log.
 */
public class BHALogUtils {
    public static void logi(String tag, String msg) {
        ALog.i(tag, msg);
    }

    public static void logw(String tag, String msg) {
        ALog.w(tag, msg);
    }

    public static void loge(String tag, String msg) {
        ALog.e(tag, msg);
    }
}

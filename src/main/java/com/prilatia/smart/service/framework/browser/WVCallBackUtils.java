/*
 * Sends results back to a WindVane callback context in a few fixed shapes, each doing nothing when
 * the callback is null.
 */
package com.prilatia.smart.service.framework.browser;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

public final class WVCallBackUtils {

    public static final String KEY_MSG = "message";

    public static void success(WVCallBackContext callback, WVResult result) {
        if (callback == null) {
            return;
        }
        // A null result sends a bare success with no payload.
        if (result == null) {
            callback.success();
        } else {
            callback.success(result);
        }
    }

    public static void success(WVCallBackContext callback) {
        WVCallBackUtils.success(callback, null);
    }

    public static void failed(WVCallBackContext callback, String msg) {
        if (callback == null) {
            return;
        }
        // failed, paramsError and exeError differ only in this result code; the message goes under
        // "message" only when non-empty, so a null or empty msg sends just the code.
        WVResult result = new WVResult("HY_FAILED");
        if (!TextUtils.isEmpty(msg)) {
            result.addData(KEY_MSG, msg);
        }
        callback.error(result);
    }

    public static void paramsError(WVCallBackContext callback, String msg) {
        if (callback == null) {
            return;
        }
        WVResult result = new WVResult("HY_PARAM_ERR");
        if (!TextUtils.isEmpty(msg)) {
            result.addData(KEY_MSG, msg);
        }
        callback.error(result);
    }

    public static void exeError(WVCallBackContext callback, String msg) {
        if (callback == null) {
            return;
        }
        WVResult result = new WVResult("HY_ERROR_EXECUTE");
        if (!TextUtils.isEmpty(msg)) {
            result.addData(KEY_MSG, msg);
        }
        callback.error(result);
    }
}

/*
 * Each listener method is called only when a listener was given, so callers can pass null to
 * ignore the result. The raw listener type lets any result object through unchecked.
 */
package com.alibaba.ailabs.iot.mesh.utils;

import com.alibaba.ailabs.iot.mesh.callback.IActionListener;

/**
 * Listener helpers: a null listener is skipped.
 */
public class Utils {

    @SuppressWarnings("unchecked")
    public static void notifySuccess(IActionListener listener, Object result) {
        if (listener != null) {
            listener.onSuccess(result);
        }
    }

    public static void notifyFailed(IActionListener listener, int errorCode, String desc) {
        if (listener != null) {
            listener.onFailure(errorCode, desc);
        }
    }
}

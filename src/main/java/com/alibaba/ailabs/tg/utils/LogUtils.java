/*
 * A static flag gates verbose, debug and info output. Warnings and errors always reach
 * android.util.Log. The one-argument forms log under the tag "tg".
 */
package com.alibaba.ailabs.tg.utils;

import android.util.Log;

/**
 * Tagged logging for the mesh and BLE SDK pieces; silent until {@link #enable(boolean)} turns it on,
 * errors and warnings always pass.
 */
public class LogUtils {
    /**
     * Static and false by default, so verbose, debug and info output stays silent until
     * enable(true) is called.
     */
    private static boolean enabled = false;

    public static void enable(boolean enable) {
        enabled = enable;
    }

    private static final String DEFAULT_TAG = "tg";

    public static boolean isEnable() {
        return enabled;
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void w(String msg) {
        w(DEFAULT_TAG, msg);
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (enabled) {
            // String.valueOf turns a null message into the text "null" before it is handed to Log.
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        // Not gated by enabled: warnings are written even when logging is off.
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}

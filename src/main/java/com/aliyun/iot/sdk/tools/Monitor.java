/*
 * Writes a point and its data as one log line under the tag "Monitor", with d at debug level and e
 * at error level; a null map prints as "null".
 */
package com.aliyun.iot.sdk.tools;

import android.util.Log;

import java.util.Map;

/**
 * Records monitoring points (a name and its data) to the log.
 */
public class Monitor {
    private static final String TAG = "Monitor";

    public static void d(String point, Map<String, String> data) {
        Log.d(TAG, point + " " + data);
    }

    public static void e(String point, Map<String, String> data) {
        Log.e(TAG, point + " " + data);
    }
}

package com.aliyun.iot.sdk.tools;

import android.util.Log;

import java.util.Map;

/**
 * Monitor points of the app's business flows (an event name and its fields), written to the log.
 */
public class Monitor {
    private static final String TAG = "Monitor";

    public static void d(String event, Map<String, String> fields) {
        Log.d(TAG, event + " " + fields);
    }

    public static void e(String event, Map<String, String> fields) {
        Log.e(TAG, event + " " + fields);
    }
}

// Stands in for the IoT SDK tools' Monitor: business events (a name and its fields) for the
// SDK's monitoring; here they go to the log.
package com.aliyun.iot.sdk.tools;

import android.util.Log;

import java.util.Map;

public class Monitor {
    private static final String TAG = "Monitor";

    public static void d(String event, Map<String, String> data) {
        Log.d(TAG, event + " " + data);
    }
}

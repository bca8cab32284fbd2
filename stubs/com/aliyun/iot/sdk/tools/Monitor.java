// Stand-in for the IoT SDK's monitor (usage points sent to the maker's analytics): a point is only
// written to the log here; nothing is sent anywhere.
package com.aliyun.iot.sdk.tools;

import android.util.Log;

import java.util.Map;

public class Monitor {
    private static final String TAG = "Monitor";

    public static void d(String point, Map<String, String> message) {
        Log.d(TAG, point + " " + message);
    }
}

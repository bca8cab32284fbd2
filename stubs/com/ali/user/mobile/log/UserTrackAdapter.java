// Stand-in for aliuser's UserTrackAdapter: the sign-in pages' analytics events, sent as custom
// hits (event 19999, control clicks 2101) through the UT stand-in's default tracker.
package com.ali.user.mobile.log;

import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class UserTrackAdapter {
    private static final int EVENT_CUSTOM = 19999;
    private static final int EVENT_CONTROL_CLICK = 2101;

    public static void sendUT(String page, String event) {
        send(page, EVENT_CUSTOM, event, null, null, null);
    }

    public static void sendUT(String page, String event, Properties properties) {
        send(page, EVENT_CUSTOM, event, null, null, properties);
    }

    public static void sendUT(String page, String event, String arg2, Properties properties) {
        send(page, EVENT_CUSTOM, event, arg2, null, properties);
    }

    public static void sendUT(String page, String event, String arg2, String arg3, Properties properties) {
        send(page, EVENT_CUSTOM, event, arg2, arg3, properties);
    }

    public static void sendControlUT(String page, String control) {
        send(page, EVENT_CONTROL_CLICK, page + "_" + control, null, null, null);
    }

    private static void send(String page, int eventId, String arg1, String arg2, String arg3, Properties properties) {
        Map<String, String> args = new HashMap<>();
        if (properties != null) {
            for (String key : properties.stringPropertyNames()) args.put(key, properties.getProperty(key));
        }
        UTAnalytics.getInstance().getDefaultTracker().send(new UTOriginalCustomHitBuilder(page, eventId, arg1, arg2, arg3, args).build());
    }
}

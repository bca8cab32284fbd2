// Stand-in for ATM analytics (the IoT app's user tracking). There is no analytics server: the
// settings are kept, and events (see ATMTracker) stay in a local log that "upload" empties.
package com.aliyun.atm.analytics;

import android.app.Application;

public class ATMAnalytics {
    static Application application;
    static String appKey;
    static String appVersion;
    static String host;
    static boolean debug;
    static String userNick;
    static String userId;

    public static void init(Application app, String key, String secret, String version, String channel) {
        application = app;
        appKey = key;
        appVersion = version;
    }

    public static void turnOnDebug(boolean on) {
        debug = on;
    }

    public static void updateUserAccount(String nick, String id) {
        userNick = nick;
        userId = id;
    }

    public static String getUserId() {
        return userId;
    }

    public static void saveAndUploadLogs() {
        ATMTracker.getInstance().clear();
    }

    public static void clearLogsAndChangeHost(Application app, String newHost) {
        ATMTracker.getInstance().clear();
        host = newHost;
    }

    public static void setHost4Https(Application app, String newHost) {
        host = newHost;
    }

    public static String getHost() {
        return host;
    }
}

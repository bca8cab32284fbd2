// Stand-in for ATM analytics (the IoT app's user tracking). There is no analytics server: events
// (see ATMTracker) stay in a local log that "upload" empties; the settings are not kept (nothing
// reads them).
package com.aliyun.atm.analytics;

import android.app.Application;

public class ATMAnalytics {

    public static void init(Application app, String key, String secret, String version, String channel) {
    }

    public static void turnOnDebug(boolean on) {
    }

    public static void updateUserAccount(String nick, String id) {
    }

    public static void saveAndUploadLogs() {
        ATMTracker.getInstance().clear();
    }

    public static void clearLogsAndChangeHost(Application app, String newHost) {
        ATMTracker.getInstance().clear();
    }

    public static void setHost4Https(Application app, String newHost) {
    }
}

// Stand-in for UT's UTAnalytics (user tracking): keeps the app's analytics identity (version,
// channel, user) and hands hits to its default tracker.
package com.ut.mini;

import android.app.Application;

/**
 * The default tracker here only logs each hit, and only if isUTLogEnable gave true when the app
 * was set; the real SDK uploads hits.
 */
public class UTAnalytics {
    private static final UTAnalytics INSTANCE = new UTAnalytics();
    private final UTTracker defaultTracker = new UTTracker();
    private Application application;
    private IUTApplication utApplication;
    private String userNick;
    private String userId;

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public void setAppApplicationInstance(Application application, IUTApplication utApplication) {
        this.application = application;
        this.utApplication = utApplication;
        defaultTracker.logEnabled = utApplication != null && utApplication.isUTLogEnable();
    }

    public IUTApplication getUTApplication() {
        return utApplication;
    }

    public void updateUserAccount(String nick, String userId, String openId) {
        this.userNick = nick;
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public UTTracker getDefaultTracker() {
        return defaultTracker;
    }
}

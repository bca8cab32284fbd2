/*
 * Registered as application-wide activity callbacks. Only creation and destruction are reported to
 * ActivityTracker, and the other lifecycle events are left empty.
 */
package com.aliyun.iot.aep.sdk.shortcut.external;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps ActivityTracker's list of live activities: an activity is added when created and removed
 * when destroyed.
 */
public class ShortcutLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Called for every activity of the application once these callbacks are registered,
        // including activities outside the shortcut flow.
        ActivityTracker.register(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Pairs with register, so a destroyed activity leaves the tracker. An activity destroyed
        // for a configuration change is registered again when it is recreated.
        ActivityTracker.unregister(activity);
    }
}

/*
 * An eagerly made singleton with one lookup; the context passed to it must not be null.
 */
package com.aliyun.iot.utils.badge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * What the launchers' badge broadcasts name: the app's launcher activity class.
 */
public class BadgeUtil {
    private static final BadgeUtil INSTANCE = new BadgeUtil();

    public static BadgeUtil getInstance() {
        return INSTANCE;
    }

    /**
     * The launcher activity's class name, or null when the app has none.
     */
    public String getLaunchIntentForPackage(Context context) {
        // getLaunchIntentForPackage returns null when no activity handles the launcher intent, and
        // the component can also be null; either way the answer is null rather than an exception.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = intent == null ? null : intent.getComponent();
        return component == null ? null : component.getClassName();
    }
}

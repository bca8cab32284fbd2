package com.aliyun.iot.utils.badge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Helpers shared by the badge models.
 */
public class BadgeUtil {
    private static final BadgeUtil INSTANCE = new BadgeUtil();

    public static BadgeUtil getInstance() {
        return INSTANCE;
    }

    /**
     * The class name of the app's launcher activity, or null when it has none.
     */
    public String getLaunchIntentForPackage(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return null;
        }
        ComponentName component = intent.getComponent();
        return component == null ? null : component.getClassName();
    }
}

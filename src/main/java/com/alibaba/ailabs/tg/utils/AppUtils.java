/*
 * Reads the app's own version name, returning the empty string instead of null when the name is
 * missing or the package lookup fails.
 */
package com.alibaba.ailabs.tg.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's package information.
 */
public class AppUtils {

    public static String getAppVersionName(Context context) {
        try {
            // Flags 0: only the basic package information is needed for versionName.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

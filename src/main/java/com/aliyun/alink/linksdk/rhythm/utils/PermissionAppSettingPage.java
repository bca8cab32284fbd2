/*
 * Starts the system app-details screen for this package; a null activity does nothing.
 */
package com.aliyun.alink.linksdk.rhythm.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system page of this app's settings, where the user grants the microphone permission.
 */
public class PermissionAppSettingPage {

    public static void toAppSettingPage(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package scheme with this app's own name picks which app's details screen opens.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}

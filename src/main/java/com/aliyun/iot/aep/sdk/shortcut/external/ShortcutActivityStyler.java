/*
 * apply hides the support action bar when the activity has one and skips it when the bar is null.
 * It then sets the window's status bar color to transparent.
 */
package com.aliyun.iot.aep.sdk.shortcut.external;

import android.graphics.Color;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The shortcut screen is only a short passage to the device page: no action bar, and a
 * transparent status bar.
 */
public class ShortcutActivityStyler {

    public static void apply(AppCompatActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
}

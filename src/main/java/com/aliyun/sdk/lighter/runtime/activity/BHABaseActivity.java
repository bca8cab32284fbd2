/*
 * AppCompatActivity base for the container, whose one hook, isImmersiveStatus, subclasses can
 * override.
 */
package com.aliyun.sdk.lighter.runtime.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the BHA container's activities.
 */
public class BHABaseActivity extends AppCompatActivity {

    /** Whether the page draws under the status bar; not by default. */
    public boolean isImmersiveStatus() {
        return false;
    }
}

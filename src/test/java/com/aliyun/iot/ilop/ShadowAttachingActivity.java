/*
 * Shadows Activity so that getWindow returns null until the activity has a base context, as the
 * class comment describes, and hands back ShadowActivity's window from then on.
 */
package com.aliyun.iot.ilop;

import android.app.Activity;
import android.view.Window;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Robolectric's ShadowActivity makes a window whenever getWindow() finds none, even while
 * Activity.attach is still in attachBaseContext, and that window fails asking the activity for
 * resources it doesn't have yet. On a device getWindow() returns null there and AppCompat attaches
 * the window in onCreate, which BaseActivity.getDelegate (called from attachBaseContext) rests on.
 */
@Implements(Activity.class)
public class ShadowAttachingActivity extends ShadowActivity {
    @Implementation
    protected Window getWindow() {
        // realActivity is the activity this shadow wraps; a null base context means attach has not
        // set it yet.
        return realActivity.getBaseContext() == null ? null : super.getWindow();
    }
}

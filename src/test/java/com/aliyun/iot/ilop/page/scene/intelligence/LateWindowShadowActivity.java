package com.aliyun.iot.ilop.page.scene.intelligence;

import android.app.Activity;
import android.view.Window;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * As on a device, an activity has no window before attach creates it: BaseActivity.getDelegate,
 * called from attachBaseContext, then gets null and AppCompat takes the window in onCreate.
 * Robolectric's own shadow would build a window there from a context that isn't set yet.
 */
@Implements(Activity.class)
public class LateWindowShadowActivity extends ShadowActivity {
    @RealObject
    private Activity real;

    @Implementation
    @Override
    public Window getWindow() {
        if (real.getBaseContext() == null) {
            return null;
        }
        return super.getWindow();
    }
}

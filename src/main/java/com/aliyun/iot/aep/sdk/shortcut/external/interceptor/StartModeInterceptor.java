/*
 * First step of the shortcut chain. It styles the shortcut activity and sets its layout. When the
 * activity is not its task's root, it also gives the window a fixed background color. It then
 * always continues the chain.
 */
package com.aliyun.iot.aep.sdk.shortcut.external.interceptor;

import android.graphics.Color;

import androidx.appcompat.app.AppCompatActivity;

import com.aliyun.iot.aep.sdk.shortcut.external.R;
import com.aliyun.iot.aep.sdk.shortcut.external.ShortcutActivityStyler;
import com.aliyun.iot.sdk.shortcut.Chain;
import com.aliyun.iot.sdk.shortcut.ShortcutInterceptor;

public class StartModeInterceptor implements ShortcutInterceptor {

    @Override
    public void intercept(Chain chain) {
        final AppCompatActivity currentActivity = chain.getCurrentActivity();
        ShortcutActivityStyler.apply(currentActivity);

        currentActivity.setContentView(R.layout.activity_short_cut);

        if (!currentActivity.isTaskRoot()) {
            currentActivity.getWindow().getDecorView().setBackgroundColor(Color.parseColor("#CCCCCC"));
        }

        chain.next();
    }
}

/*
 * Lets the shortcut chain continue only when the identity stored in the launching intent's extras
 * equals the logged-in user's ID, ignoring case. Otherwise it shows a toast and finishes the
 * activity. It runs after OpenAccountInterceptor, which has already required a logged-in session.
 */
package com.aliyun.iot.aep.sdk.shortcut.external.interceptor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.OpenAccountService;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.aliyun.iot.aep.sdk.shortcut.external.R;
import com.aliyun.iot.sdk.shortcut.Chain;
import com.aliyun.iot.sdk.shortcut.ShortcutInterceptor;

public class MatchDeviceInterceptor implements ShortcutInterceptor {

    /**
     * Only swaps the mismatch message for the factory-mode text.
     */
    private boolean factoryMode = false;

    public MatchDeviceInterceptor() {
    }

    public MatchDeviceInterceptor(boolean factoryMode) {
        this.factoryMode = factoryMode;
    }

    @Override
    public void intercept(Chain chain) {
        Activity currentActivity = chain.getCurrentActivity();

        Intent intent = currentActivity.getIntent();
        Bundle bundle = intent.getExtras();
        // Missing extras or a missing identity is reason 0; a different user is reason 1.
        if (bundle != null && bundle.containsKey("identity")) {
            String deviceIdentity = bundle.getString("identity");
            if (isMatch(currentActivity, deviceIdentity)) {
                chain.next();
            } else {
                onError(currentActivity, 1);
            }
        } else {
            onError(currentActivity, 0);
        }
    }

    public boolean isMatch(Activity activity, String deviceIdentity) {
        OpenAccountService accountService = OpenAccountSDK.getService(OpenAccountService.class);
        OpenAccountSession session = accountService.getSession();

        // Case is ignored, so "ABC" and "abc" match.
        return session.getUserId().equalsIgnoreCase(deviceIdentity);
    }

    public void onError(Activity activity, int reason) {
        String msg = activity.getString(R.string.short_cut_user_no_match);
        if (factoryMode) {
            msg = activity.getString(R.string.unable_open_control_app_factory);
        }

        // Reason 0 shows the generic error; any other reason shows the mismatch message chosen
        // above.
        if (reason == 0) {
            Toast.makeText(activity, activity.getString(R.string.short_cut_error), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
        }
        activity.finish();
    }
}

/*
 * Second step of the shortcut chain. It continues only when the OpenAccount session exists and
 * reports being logged in; otherwise it shows a short toast and finishes the shortcut activity.
 * factoryMode, passed in by BoneShortcutHelper.initialize, picks the toast's message.
 */
package com.aliyun.iot.aep.sdk.shortcut.external.interceptor;

import android.app.Activity;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.OpenAccountService;
import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;
import com.aliyun.iot.aep.sdk.shortcut.external.R;
import com.aliyun.iot.sdk.shortcut.Chain;
import com.aliyun.iot.sdk.shortcut.ShortcutInterceptor;

public class OpenAccountInterceptor implements ShortcutInterceptor {

    private boolean factoryMode = false;

    public OpenAccountInterceptor() {
    }

    public OpenAccountInterceptor(boolean factoryMode) {
        this.factoryMode = factoryMode;
    }

    @Override
    public void intercept(Chain chain) {
        AppCompatActivity currentActivity = chain.getCurrentActivity();
        if (isLogin(currentActivity)) {
            chain.next();
        } else {
            onNoLogin(currentActivity);
        }
    }

    public boolean isLogin(Activity activity) {
        OpenAccountService accountService = OpenAccountSDK.getService(OpenAccountService.class);
        OpenAccountSession session = accountService.getSession();
        // A null session counts as logged out, so the chain stops here.
        if (session != null && session.isLogin()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * chain.next is not called on this path, so the remaining interceptors are skipped.
     */
    public void onNoLogin(Activity activity) {
        if (factoryMode) {
            Toast.makeText(activity, R.string.fail_open_control_app_factory, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, R.string.short_cut_user_no_login, Toast.LENGTH_SHORT).show();
        }
        activity.finish();
    }
}

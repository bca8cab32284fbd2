// Stand-in for the aep login SDK's OpenAccount adapter. In this app the account is the app's
// sign-in (login4android stand-in); the adapter logs in through it and tells registered
// listeners about every login or logout broadcast.
package com.aliyun.iot.aep.sdk.login.oa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aliyun.iot.aep.sdk.login.ILoginAdapter;
import com.aliyun.iot.aep.sdk.login.ILoginCallback;
import com.aliyun.iot.aep.sdk.login.ILoginStatusChangeListener;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;

import java.util.Map;

public class OALoginAdapter implements ILoginAdapter {
    private final Context context;

    public OALoginAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void login(ILoginCallback callback) {
        login(callback, null);
    }

    public void login(ILoginCallback callback, Map<String, Object> userExts) {
        Login.login(true);
        if (callback == null) return;
        if (Login.checkSessionValid()) callback.onLoginSuccess();
        else callback.onLoginFailed(-1, "login failed");
    }

    @Override
    public void registerLoginListener(final ILoginStatusChangeListener listener) {
        if (listener == null || context == null) return;
        LoginBroadcastHelper.registerLoginReceiver(context, new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String action = intent == null ? null : intent.getAction();
                if (LoginAction.NOTIFY_LOGIN_SUCCESS.name().equals(action) || LoginAction.NOTIFY_LOGOUT.name().equals(action)) {
                    listener.onLoginStatusChange();
                }
            }
        });
    }
}

// Stand-in for the aep SDK's login status helper (com.aliyun.iot.aep.sdk): a registered callback
// hears each login success and logout broadcast of the sign-in service (login4android stand-in)
// until it is unregistered.
package com.aliyun.iot.aep.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;

import java.util.HashMap;
import java.util.Map;

public class LoginStatusHelper {
    private static final LoginStatusHelper INSTANCE = new LoginStatusHelper();
    private final Map<ILoginStatusCallBack, BroadcastReceiver> receivers = new HashMap<>();

    public static LoginStatusHelper getIntance() {
        return INSTANCE;
    }

    public synchronized void register(Context context, final ILoginStatusCallBack callBack) {
        if (context == null || callBack == null || receivers.containsKey(callBack)) return;
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String action = intent == null ? null : intent.getAction();
                if (LoginAction.NOTIFY_LOGIN_SUCCESS.name().equals(action)) {
                    callBack.loginSucces();
                } else if (LoginAction.NOTIFY_LOGOUT.name().equals(action)) {
                    callBack.logOutSuccess();
                }
            }
        };
        receivers.put(callBack, receiver);
        LoginBroadcastHelper.registerLoginReceiver(context, receiver);
    }

    public synchronized void unRegister(Context context, ILoginStatusCallBack callBack) {
        BroadcastReceiver receiver = receivers.remove(callBack);
        if (receiver != null) LoginBroadcastHelper.unregisterLoginReceiver(context, receiver);
    }
}

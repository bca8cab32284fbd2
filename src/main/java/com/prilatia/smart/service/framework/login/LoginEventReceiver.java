/*
 * Reacts to login broadcasts from the login SDK. It maps the intent action to a LoginAction and
 * refreshes per-user state in the push, crash, log and analytics services. After a login it also
 * asks a DeviceBindService found through ARouter to bind the device. It then republishes the
 * outcome on the default EventBus as a LoginActionEvent. Each service call is wrapped so that a
 * failing service cannot stop the event from being posted.
 */
package com.prilatia.smart.service.framework.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.taobao.accs.ACCSClient;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.tao.log.TLogInitializer;
import com.ut.device.UTDevice;
import com.ut.mini.UTAnalytics;
import com.prilatia.smart.service.framework.AppContext;
import com.prilatia.smart.service.framework.event.LoginActionEvent;
import com.prilatia.smart.service.framework.service.DeviceBindService;
import com.prilatia.smart.service.framework.service.Logger;

import org.greenrobot.eventbus.EventBus;

public class LoginEventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Logger.d(LoginInitJob.MODULE_NAME, "LoginEvent", " onReceive " + intent.getAction());
        LoginAction action = null;
        try {
            // An action name that is not a LoginAction constant throws IllegalArgumentException,
            // which leaves action null so the broadcast is dropped below.
            action = LoginAction.valueOf(intent.getAction());
        } catch (IllegalArgumentException ignored) {
        }
        if (action == null) {
            return;
        }

        switch (action) {
            case NOTIFY_LOGIN_SUCCESS:
                //update accs user
                updateUserInfo();

                //发起设备的登录绑定
                try {
                    // The service may have no registered implementation, so null is checked; any
                    // throwable from the lookup or the binding is swallowed so the success event
                    // still posts.
                    DeviceBindService deviceBindService = (DeviceBindService) ARouter.getInstance().navigation(DeviceBindService.class);
                    if (deviceBindService != null) {
                        deviceBindService.bindUser();
                    }
                } catch (Throwable ignored) {
                }

                EventBus.getDefault().post(new LoginActionEvent(LoginAction.NOTIFY_LOGIN_SUCCESS));
                break;
            case NOTIFY_LOGOUT:
                //update accs user
                updateUserInfo();
                EventBus.getDefault().post(new LoginActionEvent(action));
                break;

            // Failure and cancel change no stored user state, so they are only forwarded; any
            // other LoginAction falls through the switch untouched.
            case NOTIFY_LOGIN_FAILED:
            case NOTIFY_LOGIN_CANCEL:
                EventBus.getDefault().post(new LoginActionEvent(action));
                break;
        }
    }

    public final void updateUserInfo() {
        try {
            // Binds the ACCS client registered as "default" to the current user id while the
            // session is valid and unbinds it otherwise. A missing client is skipped. Because this
            // reads the live session rather than the broadcast, the same call serves both login
            // and logout.
            ACCSClient accsClient = ACCSClient.getAccsClient("default");
            if (accsClient != null) {
                if (Login.checkSessionValid()) {
                    accsClient.bindUser(Login.getUserId());
                    Logger.d("AccsMgr", "Login", "Invoke accsClient bindUser.");
                } else {
                    accsClient.unbindUser();
                    Logger.d("AccsMgr", "Login", "Invoke accsClient unbindUser.");
                }
            }
        } catch (Throwable e) {
            Logger.d("AccsMgr", "Login", "Update User Info. failed " + e.getMessage(), e);
        }

        try {
            // Runs in its own try block, so an ACCS failure above still lets the nick reach crash
            // reporting, TLog and analytics. An empty display nick is replaced by the device's
            // utdid.
            String nickName = Login.getDisplayNick();
            String utdid = UTDevice.getUtdid(AppContext.getApplication());
            if (TextUtils.isEmpty(nickName)) {
                nickName = utdid;
            }
            MotuCrashReporter.getInstance().setUserNick(nickName);
            TLogInitializer.getInstance().setUserNick(nickName);
            UTAnalytics.getInstance().updateUserAccount(nickName, Login.getUserId(), null);
        } catch (Throwable ingore) {
        }
    }
}

// Stand-in for login4android's LoginBroadcastHelper: registers receivers for the login
// broadcasts and sends them (in-app, through LocalBroadcastManager).
package com.taobao.login4android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class LoginBroadcastHelper {
    public static void registerLoginReceiver(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) return;
        IntentFilter filter = new IntentFilter();
        for (LoginAction action : LoginAction.values()) filter.addAction(action.name());
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public static void unregisterLoginReceiver(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) return;
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    public static void sendLoginBroadcast(Context context, LoginAction action) {
        if (context == null || action == null) return;
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action.name()));
    }
}

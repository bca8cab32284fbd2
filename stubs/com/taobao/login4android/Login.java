// Stand-in for login4android's Login (the account sign-in SDK). There is no account server
// here: login(true) signs in the device's local account at once, login(false) only refreshes a
// session that exists; the session lives in shared preferences, and every change is broadcast
// as a LoginAction like the SDK does.
package com.taobao.login4android;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.login.DefaultTaobaoAppProvider;

import java.util.UUID;

public class Login {
    private static final String SP_NAME = "login4android_session";
    public static final String LOCAL_NICK = "user";
    private static Context context;

    public static void init(Context appContext, String ttid, String version, LoginEnvType envType, DefaultTaobaoAppProvider provider) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        if (provider != null) {
            provider.setTTID(ttid);
            provider.setEnvType(envType.getSdkEnvType());
            DataProviderFactory.setDataProvider(provider);
        }
    }

    private static SharedPreferences sp() {
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        SharedPreferences sp = sp();
        return sp == null ? null : sp.getString(key, null);
    }

    public static boolean checkSessionValid() {
        SharedPreferences sp = sp();
        return sp != null && !TextUtils.isEmpty(sp.getString("sid", null))
                && sp.getLong("expires", 0) > System.currentTimeMillis();
    }

    /**
     * showUI true signs in (the local account); false refreshes the token of a session that
     * exists and does nothing otherwise.
     */
    public static void login(boolean showUI) {
        SharedPreferences sp = sp();
        if (sp == null) return;
        if (!showUI && TextUtils.isEmpty(sp.getString("userId", null))) return;
        SharedPreferences.Editor editor = sp.edit();
        if (TextUtils.isEmpty(sp.getString("userId", null))) {
            editor.putString("userId", String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000L)));
            editor.putString("nick", LOCAL_NICK);
        }
        editor.putString("sid", UUID.randomUUID().toString().replace("-", ""));
        editor.putString("ecode", UUID.randomUUID().toString().replace("-", ""));
        editor.putString("token", UUID.randomUUID().toString().replace("-", ""));
        editor.putLong("expires", System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        editor.commit();
        if (showUI) LoginBroadcastHelper.sendLoginBroadcast(context, LoginAction.NOTIFY_LOGIN_SUCCESS);
    }

    public static void logout() {
        SharedPreferences sp = sp();
        if (sp == null) return;
        sp.edit().clear().commit();
        LoginBroadcastHelper.sendLoginBroadcast(context, LoginAction.NOTIFY_LOGOUT);
    }

    public static String getUserId() { return checkSessionValid() ? get("userId") : null; }
    public static String getNick() { return checkSessionValid() ? get("nick") : null; }
    public static String getDisplayNick() { return getNick(); }
    public static String getSid() { return checkSessionValid() ? get("sid") : null; }
    public static String getEcode() { return checkSessionValid() ? get("ecode") : null; }
    public static String getLoginToken() { return checkSessionValid() ? get("token") : null; }
    /**
     * Always null in this stub, unlike login4android, which gives the signed-in user's avatar
     * link.
     */
    public static String getHeadPicLink() { return null; }
    public static boolean getCommentUsed() { return false; }
}

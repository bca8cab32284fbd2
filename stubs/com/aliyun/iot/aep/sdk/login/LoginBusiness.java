// Stand-in for the aep login SDK's LoginBusiness: in this app the IoT account is the app's
// sign-in (login4android stand-in), so login state, user and logout come from it (a logout also
// drops the signed-out account's IoT session, as the SDK's credential manager does); registration
// opens the given page.
package com.aliyun.iot.aep.sdk.login;

import android.content.Context;
import android.content.Intent;

import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.login.data.UserInfo;
import com.aliyun.iot.aep.sdk.login.oa.OALoginAdapter;
import com.taobao.login4android.Login;

public class LoginBusiness {
    private static OALoginAdapter adapter;

    public static synchronized ILoginAdapter getLoginAdapter() {
        if (adapter == null) adapter = new OALoginAdapter(AApplication.getInstance());
        return adapter;
    }

    public static boolean isLogin() {
        return Login.checkSessionValid();
    }

    public static UserInfo getUserInfo() {
        if (!isLogin()) return null;
        UserInfo info = new UserInfo();
        info.userId = Login.getUserId();
        info.userNick = Login.getNick();
        info.openId = Login.getUserId();
        return info;
    }

    public static void logout(ILogoutCallback callback) {
        IoTCredentialManageImpl credentials = IoTCredentialManageImpl.getInstance(AApplication.getInstance());
        if (credentials != null) credentials.clearIoTTokenInfo();
        Login.logout();
        if (callback != null) callback.onLogoutSuccess();
    }

    public static void showRegister(Context context, Class<?> page, ILoginCallback callback) {
        open(context, page);
    }

    public static void showEmailRegister(Context context, Class<?> page, ILoginCallback callback) {
        open(context, page);
    }

    private static void open(Context context, Class<?> page) {
        if (context == null || page == null) return;
        Intent intent = new Intent(context, page);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

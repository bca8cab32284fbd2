/*
 * Startup job that wires the login SDK. In the main process it registers LoginEventReceiver for
 * login broadcasts. It then picks the login environment from the app's mtop environment and calls
 * Login.init with a provider set to hide account history and favour password login.
 */
package com.prilatia.smart.service.framework.login;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.login.DefaultTaobaoAppProvider;
import com.prilatia.smart.service.framework.AppContext;
import com.prilatia.smart.service.framework.init.AbsContextJob;
import com.prilatia.smart.service.framework.utils.AppUtils;

import mtopsdk.mtop.domain.EnvModeEnum;

public class LoginInitJob extends AbsContextJob {
    public static final String MODULE_NAME = "LoginSDK_";

    public LoginInitJob(LoginApprearanceExtensions appearanceExt) {
        // A null extension skips the call, so no appearance extension is set here.
        if (appearanceExt != null) {
            AliUserLogin.setLoginAppreanceExtions(appearanceExt);
        }
    }

    @Override
    public void execute(String processName) {
        // The receiver is registered only in the main process, and it is registered ahead of
        // Login.init.
        if (AppUtils.isMainProcess()) {
            LoginBroadcastHelper.registerLoginReceiver(AppContext.getContext(), new LoginEventReceiver());
        }

        int env = AppContext.getEnv();
        LoginEnvType loginEnvType;
        // TEST maps to DEV and PREPARE to PRE; any other value falls back to ONLINE.
        if (env == EnvModeEnum.TEST.getEnvMode()) {
            loginEnvType = LoginEnvType.DEV;
        } else if (env == EnvModeEnum.PREPARE.getEnvMode()) {
            loginEnvType = LoginEnvType.PRE;
        } else {
            loginEnvType = LoginEnvType.ONLINE;
        }
        YH2TBAppProvider yh2TBAppProvider = new YH2TBAppProvider();
        // Zero stored history accounts plus a hidden history fragment keep earlier accounts from
        // being offered on the login screen.
        yh2TBAppProvider.setMaxHistoryAccount(0);
        yh2TBAppProvider.setShowHistoryFragment(false);
        yh2TBAppProvider.setAlwaysPwdLoginPriority(true);
        Login.init(AppContext.getContext(), AppContext.getTTID(), AppUtils.getAppInfo().getVersionName(), loginEnvType, yh2TBAppProvider);
    }

    @Override
    public String name() {
        // The same constant serves as the log module for LoginEventReceiver's debug output.
        return MODULE_NAME;
    }

    public static class YH2TBAppProvider extends DefaultTaobaoAppProvider {
    }
}

/*
 * Init job for UT analytics. It registers an anonymous IUTApplication that the SDK asks for the
 * app version, channel, request signing and logging switches, then records the current user
 * account.
 */
package com.prilatia.smart.service.framework.init;

import com.taobao.login4android.Login;
import com.ut.mini.IUTApplication;
import com.ut.mini.UTAnalytics;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;
import com.prilatia.smart.service.framework.AppContext;
import com.prilatia.smart.service.framework.utils.AppUtils;

/**
 * UT初始化
 */
public class UTInitJob extends AbsContextJob {

    public static final String JOB_NAME = "UT&TLog";

    @Override
    public String name() {
        return JOB_NAME;
    }

    @Override
    public void execute(String processName) {
        UTAnalytics.getInstance().setAppApplicationInstance(AppContext.getApplication(), new
                IUTApplication() {
                    @Override
                    public String getUTAppVersion() {
                        return AppUtils.getAppInfo().getVersionName();
                    }

                    @Override
                    public String getUTChannel() {
                        return AppContext.getChannelId();
                    }

                    @Override
                    public IUTRequestAuthentication getUTRequestAuthInstance() {
                        // A new authentication object keyed by the app key is created on each
                        // call, not cached.
                        return new UTSecuritySDKRequestAuthentication(AppContext.getAppKey());
                    }

                    @Override
                    public boolean isUTLogEnable() {
                        // UT logging is on only in debuggable builds.
                        return AppUtils.isAppDebug();
                    }

                    @Override
                    public IUTCrashCaughtListner getUTCrashCraughtListener() {
                        // No crash listener is supplied, and isUTCrashHandlerDisable below returns
                        // true, so UT's own crash handling is switched off.
                        return null;
                    }

                    @Override
                    public boolean isAliyunOsSystem() {
                        return false;
                    }

                    @Override
                    public boolean isUTCrashHandlerDisable() {
                        return true;
                    }
                });
        // Records the nick and user id as they are at init. Nothing in this job updates the
        // account after a later login or logout.
        UTAnalytics.getInstance().updateUserAccount(Login.getDisplayNick(), Login.getUserId(), null);
    }
}

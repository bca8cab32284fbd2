/*
 * Static access to the Application and the identity values the SDKs need. init must run first;
 * before that, the Application getters return null and the string getters return "". The gateway
 * environment is read from YHomePreference on each call, and getAppKey maps it to a string
 * resource looked up by name.
 */
package com.prilatia.smart.service.framework;

import android.app.Application;
import android.content.Context;

import com.prilatia.smart.service.framework.service.YHomePreference;
import com.taobao.login4android.Login;
import com.taobao.mtl.channel.ChannelHelper;
import com.ut.device.UTDevice;

import mtopsdk.mtop.domain.EnvModeEnum;

/**
 * The application and its identity for the SDKs: app key per environment, ttid/channel, device
 * id, and the gateway environment chosen on the debug page (stored in YHomePreference).
 */
public final class AppContext {
    public static final String APP_ID = "smarthome";
    public static final String APP_TAG = "SMARTHOME";

    private static Application application;

    private AppContext() {
    }

    public static void init(Application app) {
        // Stored for the process lifetime; every other method here reads it.
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static String getAppId() {
        return APP_ID;
    }

    public static String getAppTag() {
        return APP_TAG;
    }

    /**
     * The gateway environment mode (EnvModeEnum's int); online unless another was stored.
     */
    public static int getEnv() {
        return YHomePreference.getInt(YHomePreference.KEY_MTOP_ENV, EnvModeEnum.ONLINE.getEnvMode());
    }

    public static String getEnvName(int env) {
        // Unknown or unmatched modes fall to "线上", the same default that getEnv uses.
        if (env == EnvModeEnum.TEST.getEnvMode()) {
            return "日常";
        } else if (env == EnvModeEnum.PREPARE.getEnvMode()) {
            return "预发";
        } else if (env == EnvModeEnum.TEST_SANDBOX.getEnvMode()) {
            return "沙箱";
        }
        return "线上";
    }

    public static boolean isDailyEnv() {
        return getEnv() == EnvModeEnum.TEST.getEnvMode();
    }

    public static boolean isPreEnv() {
        return getEnv() == EnvModeEnum.PREPARE.getEnvMode();
    }

    public static String getAppKey() {
        int env = getEnv();
        // Maps the stored int back to its enum. An int matching no mode falls back to the online
        // key rather than failing.
        for (EnvModeEnum mode : EnvModeEnum.values()) {
            if (mode.getEnvMode() == env) {
                return getAppKey(mode);
            }
        }
        return getAppKey(EnvModeEnum.ONLINE);
    }

    /**
     * The app key of an environment, from the string resource app_key_online / app_key_prepare /
     * app_key_test (the sandbox uses the test key).
     */
    public static String getAppKey(EnvModeEnum mode) {
        // Keys are looked up by name at runtime, so a build missing one of these string resources
        // gets "" rather than a compile error.
        String name;
        if (mode == EnvModeEnum.PREPARE) {
            name = "app_key_prepare";
        } else if (mode == EnvModeEnum.TEST || mode == EnvModeEnum.TEST_SANDBOX) {
            name = "app_key_test";
        } else {
            name = "app_key_online";
        }
        return getStringResource(name);
    }

    public static String getTTID() {
        // "" before init, so getChannelId then also returns "".
        return application == null ? "" : ChannelHelper.getTtid(application);
    }

    /**
     * The channel is the ttid's part before "@".
     */
    public static String getChannelId() {
        String ttid = getTTID();
        // "abc@android" gives "abc". A ttid with no "@", or with "@" first such as "@x", is
        // returned whole, because the cut needs at > 0.
        int at = ttid.indexOf('@');
        return at > 0 ? ttid.substring(0, at) : ttid;
    }

    public static String getUtdId() {
        return application == null ? "" : UTDevice.getUtdid(application);
    }

    public static String getMallUrl() {
        return getStringResource("mall_url");
    }

    public static boolean isLogin() {
        return Login.checkSessionValid();
    }

    private static String getStringResource(String name) {
        if (application == null) {
            return "";
        }
        // getIdentifier returns 0 for a missing name, and that maps to "" instead of a
        // Resources.NotFoundException from getString.
        int id = application.getResources().getIdentifier(name, "string", application.getPackageName());
        return id == 0 ? "" : application.getString(id);
    }
}

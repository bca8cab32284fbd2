/*
 * Saves the current API and bone environments from GlobalConfig, together with a switched flag, to
 * the private "env" preferences of the application. It is used through one shared instance.
 */
package com.aliyun.iot.debug;

import android.content.Context;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.framework.config.GlobalConfig;

/**
 * 当前环境：接口环境、骨架环境，以及是否被切换过；storeEnv 把它们存到本地
 */
public class Env {
    private static final String SP_NAME = "env";
    private static final Env INSTANCE = new Env();

    /**
     * Kept only in memory until storeEnv writes it.
     */
    private boolean switched;

    public static Env getInstance() {
        return INSTANCE;
    }

    public void setSwitched(boolean switched) {
        this.switched = switched;
    }

    public void storeEnv() {
        GlobalConfig config = GlobalConfig.getInstance();
        // apply() writes to disk asynchronously, so a read from another process straight after
        // this call may still see the old values.
        AApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString("apiEnv", config.getApiEnv())
                .putString("boneEnv", config.getBoneEnv())
                .putBoolean("switched", switched)
                .apply();
    }
}

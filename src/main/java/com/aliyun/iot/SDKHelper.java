/*
 * Reads the context from the framework's AApplication singleton and gives null before that
 * instance exists; clearing on logout only resets the saved home id.
 */
package com.aliyun.iot;

import android.content.Context;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.utils.UserHomeCachHelper;

/**
 * The IoT SDKs' context, and what they cache for the signed-in user.
 */
public class SDKHelper {

    public static Context getIotContext() {
        AApplication app = AApplication.getInstance();
        return app == null ? null : app.getApplicationContext();
    }

    /**
     * Forgets the signed-in user's cached choices (the chosen home) after logout.
     */
    public static void loginoutClearCache() {
        UserHomeCachHelper.saveUserSelectHomeId(null);
    }
}

// Stand-in for the aep SDK framework's AConfigure: small key/value switches kept in the app's
// shared preferences.
package com.aliyun.iot.aep.sdk.framework.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.aliyun.iot.aep.sdk.framework.AApplication;

public class AConfigure {
    private static final AConfigure INSTANCE = new AConfigure();
    private static final String SP_NAME = "aep_sp_config";

    public static AConfigure getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return AApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public String getSpConfig(String key) {
        return sp().getString(key, null);
    }

    public void updateSpConfig(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}

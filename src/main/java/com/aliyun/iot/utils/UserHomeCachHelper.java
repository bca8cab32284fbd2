package com.aliyun.iot.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.aliyun.iot.aep.sdk.framework.AApplication;

/**
 * Caches the home the user chose, per app install, in shared preferences.
 */
public class UserHomeCachHelper {
    public static final String SP_NAME = "user_home_cache";
    public static final String KEY_SELECT_HOME_ID = "select_home_id";
    /** The id of the home the device pages show now (kept in memory by HomeCachImp). */
    public static String homeID = "";

    private static SharedPreferences sp() {
        AApplication app = AApplication.getInstance();
        return app == null ? null : app.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The chosen home's id, or null when none was chosen.
     */
    public static String userSelectHomeId() {
        SharedPreferences sp = sp();
        return sp == null ? null : sp.getString(KEY_SELECT_HOME_ID, null);
    }

    public static void saveUserSelectHomeId(String homeId) {
        SharedPreferences sp = sp();
        if (sp == null) {
            return;
        }
        if (TextUtils.isEmpty(homeId)) {
            sp.edit().remove(KEY_SELECT_HOME_ID).apply();
        } else {
            sp.edit().putString(KEY_SELECT_HOME_ID, homeId).apply();
        }
    }
}

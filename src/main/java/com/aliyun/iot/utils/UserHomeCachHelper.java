/*
 * userSelectHomeId reads the stored id first and falls back to IoTApiManager's current home.
 * saveUserSelectHomeId stores "" for a null or empty id, which a later read treats as no choice
 * and so falls back. Neither method reads or writes homeID.
 */
package com.aliyun.iot.utils;

import android.text.TextUtils;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.prilatia.smart.service.android.iot.IoTApiManager;

/**
 * The home the user chose, as the device home page caches it: HomeCachImp writes its id under
 * the global key "selectHomeId" of SpUtil's preferences; without it, the home the app's Home tab
 * made current (IoTApiManager.setCurrentHomeId).
 */
public class UserHomeCachHelper {
    public static final String KEY_SELECT_HOME_ID = "selectHomeId";
    /** The id of the home the device pages show now (kept in memory by HomeCachImp). */
    public static String homeID = "";

    /**
     * The chosen home's id, or null when none was chosen.
     */
    public static String userSelectHomeId() {
        AApplication app = AApplication.getInstance();
        // Without an application instance, the preference is skipped and the fallback is used.
        String homeId = app == null ? null : SpUtil.getForceString(app, KEY_SELECT_HOME_ID);
        if (TextUtils.isEmpty(homeId)) {
            homeId = IoTApiManager.getInstance().getCurrentHomeId();
        }
        // When both sources give an empty id, the result is null.
        return TextUtils.isEmpty(homeId) ? null : homeId;
    }

    public static void saveUserSelectHomeId(String homeId) {
        AApplication app = AApplication.getInstance();
        if (app == null) {
            return;
        }
        SpUtil.putForceString(app, KEY_SELECT_HOME_ID, TextUtils.isEmpty(homeId) ? "" : homeId);
    }
}

/*
 * Reads string config values through the ConfigCenterService found by ARouter and parses booleans
 * from them. Whenever the service is absent or fails, the caller's default comes back.
 */
package com.prilatia.smart.service.framework.utils;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prilatia.smart.service.framework.service.ConfigCenterService;

/**
 * Reads switches from the config center service (routed through ARouter); without the service
 * the default is returned.
 */
public final class ConfigCenterUtils {
    private ConfigCenterUtils() {
    }

    public static String getConfig(String key, String defValue) {
        try {
            // Any throwable from routing or from the service call is swallowed, and the default is
            // returned.
            ConfigCenterService service = ARouter.getInstance().navigation(ConfigCenterService.class);
            if (service != null) {
                return service.getConfig(key, defValue);
            }
        } catch (Throwable ignored) {
        }
        return defValue;
    }

    public static boolean getBoolean(String key, boolean defValue) {
        String value = getConfig(key, String.valueOf(defValue));
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        // Anything but a case-insensitive "true" parses as false, so "yes" or "1" give false even
        // when defValue is true.
        return Boolean.parseBoolean(value.trim());
    }
}

/*
 * Reads and writes one boolean preference, stored through SpUtil under a fixed key, that says
 * whether the find-device setting is shown.
 */
package com.aliyun.iot.component.find.service;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.utils.SpUtil;

public class ILopScanUtils {

    public static final String NEED_SHOW_FIND_DEVICE_SETTING_KEY = "NEED_SHOW_FIND_DEVICE_SETTING";

    public static final boolean querFindSetting() {
        // Yields true when the value has never been saved.
        return SpUtil.getBoolean(AApplication.getInstance(), NEED_SHOW_FIND_DEVICE_SETTING_KEY, true);
    }

    public static final void upDataOrSaveFindSetting(boolean needShowFindSetting) {
        SpUtil.putBoolean(AApplication.getInstance(), NEED_SHOW_FIND_DEVICE_SETTING_KEY, needShowFindSetting);
    }
}

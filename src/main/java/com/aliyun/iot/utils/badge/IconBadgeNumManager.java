/*
 * setIconBadgeNum asks getModel for a new model that matches Build.MANUFACTURER and returns
 * whatever Notification that model returns. The maker is read again on each call, and no model is
 * cached.
 */
package com.aliyun.iot.utils.badge;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.aliyun.iot.utils.badge.impl.MeizuModelImpl;
import com.aliyun.iot.utils.badge.impl.OPPOModelImpl;
import com.aliyun.iot.utils.badge.impl.SamsungModelImpl;
import com.aliyun.iot.utils.badge.impl.XiaoMiModelImpl;

/**
 * Picks the badge model by the phone's maker and sets the icon badge number through it. A maker
 * without a model is not supported and throws.
 */
public class IconBadgeNumManager {
    private static final String NOT_SUPPORT = "not support : ";

    public Notification setIconBadgeNum(@NonNull Context context, Notification notification, int num) throws Exception {
        IconBadgeNumModel model = getModel(Build.MANUFACTURER);
        if (model == null) {
            // The message names the maker; a phone that reports HUAWEI gives "not support :
            // HUAWEI".
            throw new Exception(NOT_SUPPORT + Build.MANUFACTURER);
        }
        return model.setIconBadgeNum(context, notification, num);
    }

    static IconBadgeNumModel getModel(String manufacturer) {
        if (manufacturer == null) {
            return null;
        }
        // The name is lower-cased before matching, so "Xiaomi" and "XIAOMI" both choose
        // XiaoMiModelImpl. Only exact names match; any other name, or null, gives null.
        switch (manufacturer.toLowerCase()) {
            case "xiaomi":
                return new XiaoMiModelImpl();
            case "samsung":
                return new SamsungModelImpl();
            case "meizu":
                return new MeizuModelImpl();
            case "oppo":
                return new OPPOModelImpl();
            default:
                return null;
        }
    }
}

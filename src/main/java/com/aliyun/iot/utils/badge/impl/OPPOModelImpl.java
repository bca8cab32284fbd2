/*
 * Badge model for OPPO devices that never sets a badge.
 */
package com.aliyun.iot.utils.badge.impl;

import android.app.Notification;
import android.content.Context;

import androidx.annotation.NonNull;

import com.aliyun.iot.utils.badge.IconBadgeNumModel;

/**
 * 角标实现类
 *
 */
public class OPPOModelImpl implements IconBadgeNumModel {
    private final static String NOTIFICATION_ERROR = "not support : oppo";

    @Override
    public Notification setIconBadgeNum(@NonNull Context context, Notification notification, int num)
            throws Exception {
        // Always throws with the OPPO message and never returns a notification, so callers must
        // handle this exception.
        throw new Exception(NOTIFICATION_ERROR);
    }
}

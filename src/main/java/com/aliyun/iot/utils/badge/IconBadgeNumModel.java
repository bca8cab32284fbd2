package com.aliyun.iot.utils.badge;

import android.app.Notification;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Sets the launcher icon's badge number the way one maker's launcher expects it.
 */
public interface IconBadgeNumModel {
    Notification setIconBadgeNum(@NonNull Context context, Notification notification, int num) throws Exception;
}

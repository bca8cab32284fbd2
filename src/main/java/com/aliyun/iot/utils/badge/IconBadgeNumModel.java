/*
 * One implementation per supported maker, chosen by IconBadgeNumManager.getModel; the Notification
 * it returns goes back unchanged to the manager's caller.
 */
package com.aliyun.iot.utils.badge;

import android.app.Notification;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Sets the app icon's badge number the way one phone maker's launcher reads it.
 */
public interface IconBadgeNumModel {
    Notification setIconBadgeNum(@NonNull Context context, Notification notification, int num) throws Exception;
}

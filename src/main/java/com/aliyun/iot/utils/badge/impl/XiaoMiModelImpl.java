/*
 * Sets the badge count on the notification itself by reflectively calling setMessageCount on its
 * extraNotification field. If any reflective step throws, it instead broadcasts
 * APPLICATION_MESSAGE_UPDATE with the count as text and returns null in place of the notification.
 */
package com.aliyun.iot.utils.badge.impl;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.aliyun.iot.utils.badge.BadgeUtil;
import com.aliyun.iot.utils.badge.IconBadgeNumModel;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 角标实现类
 *
 */
public class XiaoMiModelImpl implements IconBadgeNumModel {

    private final static String NOTIFICATION_ERROR = "Xiaomi phones must send notification";

    @Override
    public Notification setIconBadgeNum(@NonNull Context context, Notification notification, int num)
            throws Exception {
        try {
            // A notification whose class has no such field, or a null notification, throws here
            // and takes the broadcast path.
            Field field = notification.getClass().getDeclaredField("extraNotification");
            Object extraNotification = field.get(notification);
            Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
            method.invoke(extraNotification, num);
        } catch (Exception e) {
            // Callers receive null whenever the count went out by broadcast rather than on the
            // notification.
            notification = null;
            Intent miuiNotificationIntent = new Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE");
            miuiNotificationIntent
                    .putExtra("android.intent.extra.update_application_component_name",
                            BadgeUtil.getInstance().getLaunchIntentForPackage(context));
            miuiNotificationIntent.putExtra("android.intent.extra.update_application_message_text",
                    String.valueOf(num == 0 ? "" : num));
            context.sendBroadcast(miuiNotificationIntent);
        }
        return notification;
    }
}

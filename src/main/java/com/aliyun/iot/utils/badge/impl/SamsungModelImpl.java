/*
 * Sets the launcher badge count by writing this app's row in the com.sec.badge apps content
 * provider. It updates the row if one exists and inserts one otherwise. If any provider call
 * throws, it sends a BADGE_COUNT_UPDATE broadcast instead. The notification passed in is returned
 * unchanged on every path, and the query cursor is closed in finally whichever branch ran.
 */
package com.aliyun.iot.utils.badge.impl;

import android.app.Notification;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.aliyun.iot.utils.badge.BadgeUtil;
import com.aliyun.iot.utils.badge.IconBadgeNumModel;

/**
 * 角标实现类
 *
 */
public class SamsungModelImpl implements IconBadgeNumModel {

    private final static String NOTIFICATION_ERROR = "not support : samsung";

    @Override
    public Notification setIconBadgeNum(@NonNull Context context, Notification notification, int num)
            throws Exception {
        Cursor cursor = null;
        final Uri CONTENT_URI = Uri.parse("content://com.sec.badge/apps");
        try {
            ContentResolver contentResolver = context.getContentResolver();
            // Looks up the row whose package column equals this app's package name; only _id is
            // fetched because the update is keyed by it.
            cursor = contentResolver.query(CONTENT_URI, new String[] { "_id" },
                    "package" + "=?",
                    new String[] { context.getPackageName() }, null);
            // A null cursor and an empty result both lead to the insert branch, so the first call
            // creates the row and later calls update it.
            if (cursor != null && cursor.moveToFirst()) {
                int badgeId = cursor.getColumnIndex("_id");
                ContentValues contentValues = new ContentValues();
                contentValues.put("badgeCount", num);
                contentResolver.update(CONTENT_URI, contentValues,
                        "_id" + "=?", new String[] { String.valueOf(cursor.getInt(badgeId)) });
            } else {
                ContentValues contentValues = new ContentValues();
                contentValues.put("package", context.getPackageName());
                contentValues.put("class", BadgeUtil.getInstance().getLaunchIntentForPackage(context));
                contentValues.put("badgeCount", num);
                contentResolver.insert(CONTENT_URI, contentValues);
            }
        } catch (Exception e) {
            // Reached on any exception from the resolver calls; the broadcast carries the same
            // count, package and class values the insert would have written.
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", num);
            intent.putExtra("badge_count_package_name", context.getPackageName());
            intent.putExtra("badge_count_class_name", BadgeUtil.getInstance().getLaunchIntentForPackage(context));
            context.sendBroadcast(intent);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return notification;
    }
}

/*
 * Builds and posts high-priority notifications whose title and text come from the caller.
 * sendNotification asks setNotification for a Notification, then posts it through the
 * NotificationManager, which getManager looks up once and caches. On Android O and above,
 * setNotification first registers the shared channel and then builds a platform
 * Notification.Builder on that channel with a content intent. Below O, it builds a
 * NotificationCompat builder that has no channel and no content intent. Both paths use the same
 * small icon, large icon and auto-cancel.
 */
package com.aliyun.iot.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.aliyun.iot.ilop.component.R;

public class NotificationUtils extends ContextWrapper {
    /**
     * Channel id. It is shared by createNotificationChannel and getChannelNotification, so the
     * builder always targets the channel that was registered.
     */
    public static final String id = "channel_1";
    public static final String name = "channel_name_1";
    /**
     * Field initializers run after super(context), so getResources() already has a base context
     * here. The decoded bitmap is reused as the large icon on both builder paths.
     */
    public Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.component_ic_launcher);

    public NotificationUtils(Context context) {
        super(context);
    }

    /**
     * Lazily filled by getManager(). Read it through that method, because it stays null until the
     * first call.
     */
    public NotificationManager manager;

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createNotificationChannel() {
        // The platform allows re-registering an existing channel id, so calling this before every
        // notification is harmless. Only the first registration fixes the importance.
        NotificationChannel notificationChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
        getManager().createNotificationChannel(notificationChannel);
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder getChannelNotification(String title, String content) {
        return new Notification.Builder(getApplicationContext(), id).setContentTitle(title).setContentText(content).setSmallIcon(R.drawable.alicloud_notification_smallicon).setLargeIcon(largeIcon).setAutoCancel(true);
    }

    public NotificationManager getManager() {
        // Fetches the system service only on the first call and reuses it afterwards.
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    public NotificationCompat.Builder getNotification_25(String title, String content) {
        // Pre-O path. There is no channel, so the high priority set here decides how prominently
        // the notification shows. No content intent is set, so tapping it only dismisses it.
        return new NotificationCompat.Builder(this.getApplicationContext()).setContentTitle(title).setContentText(content).setSmallIcon(R.drawable.alicloud_notification_smallicon).setLargeIcon(largeIcon).setPriority(Notification.PRIORITY_HIGH).setAutoCancel(true);
    }

    public void sendNotification(String title, String content, int id) {
        // The id parameter hides the static channel id. Posting again with the same id replaces
        // the earlier notification instead of adding a new one.
        getManager().notify(id, setNotification(title, content));
    }

    public Notification setNotification(String title, String content) {
        Notification build = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel must exist before a notification on it is posted.
            createNotificationChannel();
            Class clazz = null;
            try {
                // The activity class is loaded by name at runtime; failure to load it is only
                // printed.
                clazz = Class.forName("com.aliyun.iot.ilop.page.message.MessageActivity");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            // FLAG_CANCEL_CURRENT discards any earlier PendingIntent with request code 0, so each
            // notification gets a fresh one. FLAG_IMMUTABLE stops other apps from changing its
            // intent.
            PendingIntent pendingIntent = PendingIntent.getActivities(this, 0, new Intent[]{new Intent(this, clazz)}, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Notification.Builder builder = getChannelNotification(title, content).setContentIntent(pendingIntent).setPriority(Notification.PRIORITY_HIGH);
            build = builder.build();
        } else {
            NotificationCompat.Builder builder = getNotification_25(title, content);
            build = builder.build();
        }
        return build;
    }

}

/*
 * Posts notifications on a named channel and creates the channel on API 26 and later if it does
 * not exist yet. The caller fills the builder, and each notification gets the next id from a
 * static counter. The method is synchronized so that two concurrent calls never get the same id.
 */
package com.prilatia.smart.service.framework.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.prilatia.smart.service.framework.AppContext;

/**
 * Posts a notification on a channel (made on first use); the caller fills the builder.
 */
public final class NotificationUtils {
    /**
     * One counter shared by all channels; it only grows and starts again at 1 in each process.
     */
    private static int nextId = 1;

    private NotificationUtils() {
    }

    public interface BuilderSetup {
        void setup(NotificationCompat.Builder builder);
    }

    public static synchronized int notify(String channelId, BuilderSetup setup) {
        Context context = AppContext.getContext();
        // -1 means nothing was posted, while a posted notification always gets an id of 1 or more.
        if (context == null) {
            return -1;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return -1;
        }
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(channelId) == null) {
            manager.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        setup.setup(builder);
        int id = nextId++;
        // Tagged with the channel: untagged, id 2 was that of AlarmService's and RhythmService's
        // foreground notifications, which replaced (and on their stop removed) the message.
        manager.notify(channelId, id, builder.build());
        return id;
    }
}

/*
 * Builds the ongoing notification that keeps RhythmService in the foreground, and registers the
 * channel it posts to on Android O and later. Both methods use the same channel id string, so
 * changing one without the other breaks the link between them. RhythmService calls
 * createNotificationChannel before buildNotification each time it posts.
 */
package com.aliyun.alink.linksdk.rhythm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

class NotificationHelper {
    public static Notification buildNotification(Application application, @NonNull Intent intent) {

        // Request code 0 with FLAG_UPDATE_CURRENT makes each call reuse one PendingIntent and
        // replace its extras, because the intents differ only in extras. Tapping the notification
        // therefore opens DummyRNActivity with the latest pk and iotId.
        PendingIntent intent1 = PendingIntent.getActivity(application, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // setOngoing keeps the user from swiping the notification away while the service runs.
        return new NotificationCompat.Builder(application,
                                              "com.aliyun.alink.linksdk.rhythm")
                       .setOngoing(true)
                       .setContentText(application.getString(R.string.cloud_intelligent_rhythm))
                       .setSmallIcon(R.drawable.alicloud_notification_smallicon)
                       .setContentIntent(intent1)
                       .build();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void createNotificationChannel(Application application) {
        //创建渠道名字的字符串变量.
        String channelName = "rhythm-channel";
        //渠道重要性
        int importance = NotificationManager.IMPORTANCE_HIGH;

        //必须要先创建一个NotificationChannel对象，然后对其重要性，是否绕过DND模式，等其他需要的设置进行配置。

        //输入参数需要一个渠道id(应用唯一id)，一个渠道名字(用户通过应用的通知设置页面看到)，已经重要等级。

        //之后还有一些其他的属性可以设置。可以通过接口了解。

        NotificationChannel mChannel = new NotificationChannel("com.aliyun.alink.linksdk.rhythm", channelName, importance);

        //设置锁频可见性
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        // 关闭点状 Badge
        mChannel.setShowBadge(false);

        // 关闭呼吸灯
        mChannel.enableLights(false);

        //同时还需要通过NotificationManager调用createNotificationChannel(NotificationChannel)方法来讲渠道与通知管理器进行绑定。

        NotificationManager mNotificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);

        // Creating a channel whose id already exists does not add a second one, so repeating this
        // on every startNotification is allowed.
        if (mNotificationManager != null) {
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }
}

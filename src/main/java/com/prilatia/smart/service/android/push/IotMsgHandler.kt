/*
 * Turns a push message of type "aliyunIot" into a system notification on the "IotChannel" channel,
 * whose tap opens the splash screen with the message's route URL. Nothing is posted unless both
 * title and content are present.
 */
package com.prilatia.smart.service.android.push

import android.app.PendingIntent
import android.content.Intent
import android.text.TextUtils
import com.prilatia.smart.service.android.R
import com.prilatia.smart.service.android.SplashActivity
import com.prilatia.smart.service.framework.AppContext
import com.prilatia.smart.service.framework.utils.NotificationUtils
import java.util.UUID

class IotMsgHandler : IAgooMsgHandler {
    override fun postNotification(msg: AgooMsg) {
        // TextUtils.isEmpty treats null and "" alike, so a message missing either field is dropped
        // without any notice.
        if (!TextUtils.isEmpty(msg.title) && !TextUtils.isEmpty(msg.content)) {
            val i = Intent(AppContext.getContext(), SplashActivity::class.java)
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // Starting an activity from a non-activity context requires NEW_TASK; CLEAR_TOP
            // removes activities above an existing splash screen.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The message's target page goes along, so the tap opens the app there.
            i.putExtra("extra_url", msg.routeUrl)
            // A random request code gives each notification its own PendingIntent, so
            // FLAG_UPDATE_CURRENT is unlikely to overwrite an earlier notification's extra_url.
            val pendingIntent: PendingIntent = PendingIntent.getActivity(
                AppContext.getContext(), UUID.randomUUID().hashCode(), i,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            NotificationUtils.notify("IotChannel") { builder ->
                builder
                    .setContentTitle(msg.title)
                    .setContentText(msg.content)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.ic_notification_small)
                    .setWhen(System.currentTimeMillis())
            }
        }
    }

    override fun msgType(): String {
        return "aliyunIot"
    }

}

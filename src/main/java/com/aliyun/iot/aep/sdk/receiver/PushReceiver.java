/*
 * Receives pushes from the Alibaba push SDK. Silent messages and most notification callbacks are
 * only logged. An arriving notification is parsed into an Alarm, which is handed to AlarmService
 * when parsing succeeds, and the notification is always passed to BadgeManager. The only state is
 * a per-call notification ID, which is random unless the notification's extras carry one.
 */
package com.aliyun.iot.aep.sdk.receiver;

import android.content.Context;
import android.os.Build;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.aliyun.iot.alarm.Alarm;
import com.aliyun.iot.alarm.AlarmService;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.utils.BadgeManager;

import java.util.Map;

/**
 * 推送消息的接收器
 * 1、接收到 message("消息") 进来，仅打印日志
 * 2、接收到 notification("通知") 进来，解析为Alarm交给AlarmService处理，并显示未读消息数目
 */
public class PushReceiver extends MessageReceiver{

    /**
     * Log tag shared by every callback in this receiver.
     */
    public static final String REC_TAG = "receiver";

    /**
     * 云端发送静默消息（非通知类消息）时回调
     */
    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        ILog.e(REC_TAG, "onMessage, messageId: " + cPushMessage.getMessageId() + ", title: " + cPushMessage.getTitle() + ", content:" + cPushMessage.getContent());
    }

    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        ILog.e(REC_TAG, "Receive notification, title: " + title + ", summary: " + summary + ", extraMap: " + extraMap);

        ILog.e(REC_TAG, "sdk_init="+ Build.VERSION.SDK_INT+"  targetSdkVersion="+context.getApplicationInfo().targetSdkVersion);
        // 默认使用随机通知ID，extraMap中带有通知ID时使用该ID
        int notificationId = (int) (1 + Math.random() * (10000 - 1 + 1));
        // The random ID above runs from 1 (1 + 0) to 10000 (1 + 9999.99… truncated), because
        // Math.random() is in [0,1); it is replaced only when the extras hold a parsable ID.
        if(null != extraMap) {
            // A missing key leaves the random ID in place.
            String _id = extraMap.get("_ALIYUN_NOTIFICATION_ID_");
            if(null != _id) {
                // A value that does not parse as an int is swallowed and the random ID stays:
                // "abc" keeps it, while "42" gives 42.
                try {
                    notificationId = Integer.parseInt(_id);
                }catch (Exception e){}
            }
        }
        // 从extraMap中获取字段数据后, 可以解析封装到一个Alarm Model类
        Alarm alarm = Alarm.fromMessageExtraMap(title, summary, extraMap);
        // fromMessageExtraMap may return null; then no service is started, but the badge below is
        // still updated.
        if (alarm != null){
            // 通过service来执行任务
            AlarmService.starter(context, alarm);
        }

        // Runs for every notification, whether or not an Alarm was built, using the ID chosen
        // above.
        BadgeManager.getBadgeManager().showUnreadNumBadge(context, title, summary, notificationId);
    }

    /**
     * 处理没有动作的通知点击
     */
    @Override
    public void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        // Only logs; clicks without an action trigger no navigation here.
        ILog.e(REC_TAG,"onNotificationClickedWithNoAction, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);
    }

    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        ILog.e(REC_TAG, "onNotificationOpened, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);
    }

    /**
     * 当容器app在前台的时候，推送通知会给app
     */
    @Override
    public void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
       ILog.e(REC_TAG, "onNotificationReceivedInApp, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap + ", openType:" + openType + ", openActivity:" + openActivity + ", openUrl:" + openUrl);
    }

    @Override
    public void onNotificationRemoved(Context context, String s) {
        ILog.e(REC_TAG , "onNotificationRemoved");
    }

}

// Stand-in for the push SDK's receiver: a BroadcastReceiver that turns the push channel's
// broadcast into callbacks. A push is an intent with ACTION_MESSAGE_ARRIVED (silent message: id,
// title, content) or ACTION_NOTIFICATION_ARRIVED (title, summary, extras as a JSON object), or
// ACTION_NOTIFICATION_OPENED / ACTION_NOTIFICATION_REMOVED.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.HashMap;
import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE_ARRIVED = "com.alibaba.push2.action.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_ARRIVED = "com.alibaba.push2.action.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "com.alibaba.sdk.android.push.RECEIVE";
    public static final String ACTION_NOTIFICATION_REMOVED = "com.alibaba.push2.action.NOTIFICATION_REMOVED";
    public static final String EXTRA_MESSAGE_ID = "messageId";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SUMMARY = "summary";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_MAP = "extraMap";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return;
        }
        String title = intent.getStringExtra(EXTRA_TITLE);
        String summary = intent.getStringExtra(EXTRA_SUMMARY);
        String extra = intent.getStringExtra(EXTRA_MAP);
        switch (action) {
            case ACTION_MESSAGE_ARRIVED:
                onMessage(context, new CPushMessage(intent.getStringExtra(EXTRA_MESSAGE_ID), title,
                        intent.getStringExtra(EXTRA_CONTENT)));
                break;
            case ACTION_NOTIFICATION_ARRIVED:
                onNotification(context, title, summary, toMap(extra));
                break;
            case ACTION_NOTIFICATION_OPENED:
                onNotificationOpened(context, title, summary, extra);
                break;
            case ACTION_NOTIFICATION_REMOVED:
                onNotificationRemoved(context, intent.getStringExtra(EXTRA_MESSAGE_ID));
                break;
            default:
                break;
        }
    }

    private static Map<String, String> toMap(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        JSONObject o = JSON.parseObject(json);
        for (String key : o.keySet()) {
            map.put(key, o.getString(key));
        }
        return map;
    }

    public void onMessage(Context context, CPushMessage cPushMessage) {
    }

    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
    }

    /**
     * Nothing in this stub's onReceive calls this or onNotificationReceivedInApp, unlike the push
     * SDK, which delivers some notifications to the app through them.
     */
    public void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
    }

    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
    }

    public void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap,
                                            int openType, String openActivity, String openUrl) {
    }

    public void onNotificationRemoved(Context context, String messageId) {
    }
}

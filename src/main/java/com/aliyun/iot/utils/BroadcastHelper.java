package com.aliyun.iot.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.Serializable;

/**
 * 本地广播帮助类
 */
public class BroadcastHelper {

    /**
     * 广播接口
     */
    public interface OnReceiveBroadcast {
        /**
         * 接收广播
         *
         * @param context 广播上下文
         * @param intent  广播的intent
         */
        void onReceive(Context context, Intent intent);
    }

    /**
     * 注册本地广播
     *
     * @param context   上下文
     * @param actions   广播action集合
     * @param onReceive 接收回调
     * @return 返回注册好的广播
     */
    public static BroadcastReceiver registerBroadcastReceiver(Context context, String[] actions, OnReceiveBroadcast onReceive) {
        // Each call makes a new wrapper receiver, so the caller must keep the returned object and
        // pass it to unRegisterBroadcastReceiver; without it there is no way to unregister.
        BroadcastReceiver broadcastReceiver = new CustomBroadcastReceiver(onReceive);
        IntentFilter intentFilter = new IntentFilter();
        // A null actions array throws here; an empty array registers a filter that matches no
        // action, so the callback never fires.
        for (String action : actions) {
            intentFilter.addAction(action);
        }
        // Registration goes through LocalBroadcastManager, so only broadcasts sent through the
        // same manager in this process reach the receiver, not system-wide ones.
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, intentFilter);
        return broadcastReceiver;
    }

    /**
     * 发送本地广播
     *
     * @param context 上下文
     * @param action  广播action
     */
    public static void sendBroadcast(Context context, String action) {
        // A null context is ignored without error, unlike the typed-value overloads below, which
        // have no such check.
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(action);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 发送本地广播
     *
     * @param context 上下文
     * @param action  广播action
     * @param bundle  需要传递的其他消息，放入bundle中
     */
    public static void sendBroadcast(Context context, String action, Bundle bundle) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(action);
        // putExtras copies the bundle's entries to the top level of the intent, so a receiver
        // reads them by their own keys, not under a wrapping key.
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 发送本地广播
     *
     * @param context 上下文
     * @param action  广播action
     * @param key     其他消息的bundle存放的key
     * @param bundle  需要传递的其他消息，放入bundle中
     */
    public static void sendBroadcast(Context context, String action, String key, Bundle bundle) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(action);
        // Here the whole bundle is nested under key, so a receiver must call getBundleExtra(key)
        // before reading its entries.
        intent.putExtra(key, bundle);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    /**
     * 发送本地广播
     *
     * @param context 上下文
     * @param action  广播action
     * @param key     其他消息的bundle存放的key
     * @param value   需要传递的其他消息，放入bundle中
     */
    public static void sendBroadcast(Context context, String action, String key, Serializable value) {
        // This overload and the typed ones after it do not check context, so a null context
        // reaches LocalBroadcastManager.getInstance.
        Intent intent = new Intent();
        intent.putExtra(key, value);
        intent.setAction(action);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    /**
     * 发送本地广播
     *
     * @param context 上下文
     * @param action  广播action
     * @param key     其他消息的bundle存放的key
     * @param value   需要传递的其他消息，放入bundle中
     */
    public static void sendBroadcast(Context context, String action, String key, String value) {
        Intent intent = new Intent();
        intent.putExtra(key, value);
        intent.setAction(action);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    /**
     * 发送本地广播
     *
     * @param context 上下文
     * @param action  广播action
     * @param key     其他消息的bundle存放的key
     * @param value   需要传递的其他消息，放入bundle中
     */
    public static void sendBroadcast(Context context, String action, String key, boolean value) {
        Intent intent = new Intent();
        intent.putExtra(key, value);
        intent.setAction(action);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    /**
     * 发送本地广播
     *
     * @param context 上下文
     * @param action  广播action
     * @param key     其他消息的bundle存放的key
     * @param value   需要传递的其他消息，放入bundle中
     */
    public static void sendBroadcast(Context context, String action, String key, long value) {
        Intent intent = new Intent();
        intent.putExtra(key, value);
        intent.setAction(action);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    /**
     * 发送本地广播
     *
     * @param context 上下文
     * @param action  广播action
     * @param key     其他消息的bundle存放的key
     * @param value   需要传递的其他消息，放入bundle中
     */
    public static void sendBroadcast(Context context, String action, String key, int value) {
        Intent intent = new Intent();
        intent.putExtra(key, value);
        intent.setAction(action);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    /**
     * 发送本地广播
     *
     * @param context 上下文
     * @param action  广播action
     * @param key     其他消息的bundle存放的key
     * @param value   需要传递的其他消息，放入bundle中
     */
    public static void sendBroadcast(Context context, String action, String key, String value, String key1, String value1) {
        Intent intent = new Intent();
        // If key and key1 are equal, the second putExtra replaces the first value.
        intent.putExtra(key, value);
        intent.putExtra(key1, value1);
        intent.setAction(action);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 解注册广播
     *
     * @param context  上下文
     * @param receiver 注册后的广播
     */
    public static void unRegisterBroadcastReceiver(Context context, BroadcastReceiver receiver) {
        // Null context or receiver is ignored, so a receiver that was never registered can be
        // passed in without a null check first.
        if (context != null && receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
    }

    /**
     * Adapts the OnReceiveBroadcast callback to BroadcastReceiver; a null callback makes every
     * delivery a no-op.
     */
    public static class CustomBroadcastReceiver extends BroadcastReceiver {
        private OnReceiveBroadcast onReceiveBroadcast;

        public CustomBroadcastReceiver(OnReceiveBroadcast onReceiveBroadcast) {
            this.onReceiveBroadcast = onReceiveBroadcast;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (onReceiveBroadcast != null) {
                onReceiveBroadcast.onReceive(context, intent);
            }
        }
    }
}

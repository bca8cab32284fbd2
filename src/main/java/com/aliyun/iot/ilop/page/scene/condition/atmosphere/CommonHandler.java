/*
 * Forwards each message on this Handler's looper to a MessageHandler held only through a
 * WeakReference, so queued messages do not keep that receiver reachable; once it has been
 * collected, messages are silently dropped.
 */
package com.aliyun.iot.ilop.page.scene.condition.atmosphere;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class CommonHandler extends Handler {

    public WeakReference<MessageHandler> mMessageHandler;

    public CommonHandler(MessageHandler handler){
        this.mMessageHandler = new WeakReference<>(handler);
    }

    public CommonHandler(Looper looper, MessageHandler handler){
        super(looper);
        this.mMessageHandler = new WeakReference<>(handler);
    }

    public interface MessageHandler {
        void handleMessage(Message msg);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageHandler handler = mMessageHandler.get();
        if (handler != null)
            handler.handleMessage(msg);
    }
}

/*
 * Builds a SceneEventMessage from a type, a message, an optional subType and an optional extra
 * map, and publishes it on the default greenrobot EventBus, where subscribers for that message
 * class receive it.
 */
package com.aliyun.iot.ilop.page.scene.utils;

import com.aliyun.iot.data.model.SceneEventMessage;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class EventBusUtils {

    public static final String TAG = "EventBusUtils";

    /**
     * Same as the three-argument form with a null subType.
     */
    public static void postSticky(String type, String message) {
        postSticky(type, message, null);
    }

    /**
     * 发送状态
     *
     * @param type    type
     * @param message message
     * @param subType sub type
     */
    public static void postSticky(String type, String message, String subType) {
        // Only this overload logs the call; the four-argument one posts without logging.
        ALog.d(TAG, "postSticky() called with: type = [" + type + "], message = [" + message + "], subType = [" + subType + "]");
        SceneEventMessage sceneEventMessage = new SceneEventMessage();
        sceneEventMessage.type = type;
        sceneEventMessage.message = message;
        sceneEventMessage.subType = subType;
        // Delivered with post, which hands the event to the subscribers registered at this moment.
        EventBus.getDefault().post(sceneEventMessage);

    }

    /**
     * 发送状态
     *
     * @param type    type
     * @param message message
     * @param subType sub type
     * @param extra   extra
     */
    public static void postSticky(String type, String message, String subType, Map extra) {
        SceneEventMessage sceneEventMessage = new SceneEventMessage();
        sceneEventMessage.type = type;
        sceneEventMessage.message = message;
        sceneEventMessage.subType = subType;
        // The caller's map reference is stored as is, so later changes the caller makes to it are
        // visible to subscribers.
        sceneEventMessage.extraData = extra;
        EventBus.getDefault().post(sceneEventMessage);
    }
}

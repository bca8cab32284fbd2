/*
 * Bridges JavaScript pages to the runtime event center through three calls. subscribe creates one
 * subscriber per call for one event type, keeps it in subscriberList, and registers it so that
 * each matching event is emitted back to the page. unsubscribe unregisters and drops every kept
 * subscriber whose type equals the given one. post wraps a type and its params into a RuntimeEvent
 * and sends it. onDestroy unregisters everything still kept.
 */
package com.aliyun.iot.bha;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.bridge.base.BaseBoneService;
import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;
import com.aliyun.iot.aep.sdk.jsbridge.annotation.BoneFactory;
import com.aliyun.iot.aep.sdk.jsbridge.annotation.BoneMethod;
import com.aliyun.iot.aep.sdk.jsbridge.annotation.BoneService;
import com.aliyun.tg.runtime.event.IRuntimeEventSubscriber;
import com.aliyun.tg.runtime.event.RuntimeEvent;
import com.aliyun.tg.runtime.event.RuntimeEventCenter;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * These names must match those in BoneEventBusFactory, which returns "BoneEventBus",
 * "bone_runtime" and "0.0.1".
 */
@BoneFactory(name = "BoneEventBusFactory", sdkName = "bone_runtime", sdkVersion = "0.0.1")
@BoneService(group = "BoneEventBusFactory", name = "BoneEventBus")
public class BoneEventService extends BaseBoneService {

    public static final String TAG = "BoneEventService";

    /**
     * Every access synchronizes on this list, because bridge calls and onDestroy may come from
     * different threads. Each entry listens to exactly one type.
     */
    public final List<IRuntimeEventSubscriber> subscriberList = new LinkedList<>();

    public BoneEventService() {}

    /**
     * 取消订阅全部事件消息
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every non-null subscriber is unregistered and every entry is removed, so the list ends
        // empty. Null entries are only removed.
        synchronized (subscriberList) {
            final Iterator<IRuntimeEventSubscriber> iterator = subscriberList.iterator();
            while (iterator.hasNext()) {
                final IRuntimeEventSubscriber subscriber = iterator.next();
                if (subscriber != null) {
                    RuntimeEventCenter.getInstance().unRegisterEventSubscriber(subscriber);
                }
                iterator.remove();
            }
        }
    }

    /**
     * 客户端订阅指定类型的事件消息
     */
    @BoneMethod
    public void subscribe(final JSContext jsContext, final String type, final JSONObject params,
                          final BoneCallback boneCallback) {
        ALog.d(TAG, "subscribe: type = " + type + ", params = " + (params == null ? "null" : params.toString()));
        if (TextUtils.isEmpty(type)) {
            boneCallback.failed("400", "type = null.", "订阅类型不能为空.");
            return;
        }
        // Success is reported before registration. Calling subscribe twice with the same type adds
        // two subscribers, so each matching event is emitted to the page twice.
        boneCallback.success();
        IRuntimeEventSubscriber subscriber = new IRuntimeEventSubscriber() {
            @Override
            public List<String> getTypeList() {
                // unsubscribe reads element 0 of this list to match the type, so it must hold
                // exactly the subscribed type.
                return Collections.singletonList(type);
            }

            @Override
            public void onEvent(final RuntimeEvent event) {
                // Events without data are logged and dropped, and nothing is emitted.
                if (event == null || event.getData() == null) {
                    Log.d(TAG, "onEvent: data = null.");
                    return;
                }

                try {
                    // Converts the fastjson data to an org.json object by round-tripping it
                    // through JSON text. If parsing fails, the stack trace is printed and the
                    // event is not emitted.
                    jsContext.emitter(event.getType(), new JSONObject(event.getData().toJSONString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // The subscriber is added to the list before it is registered with the event center.
        synchronized (subscriberList) {
            subscriberList.add(subscriber);
        }
        RuntimeEventCenter.getInstance().registerEventSubscriber(subscriber);
    }

    /**
     * 取消指定类型事件消息的订阅
     */
    @BoneMethod
    public void unsubscribe(final JSContext context, final String type, final JSONObject params,
                            final BoneCallback boneCallback) {
        ALog.d(TAG, "unsubscribe: type = " + type + ", params = " + (params == null ? "null" : params.toString()));
        if (TextUtils.isEmpty(type)) {
            boneCallback.failed("400", "type = null.", "订阅类型不能为空.");
            return;
        }
        // Success is reported even when no subscriber of that type exists.
        boneCallback.success();

        synchronized (subscriberList) {
            final Iterator<IRuntimeEventSubscriber> iterator = subscriberList.iterator();
            while (iterator.hasNext()) {
                final IRuntimeEventSubscriber subscriber = iterator.next();
                if (subscriber == null) {
                    iterator.remove();
                    continue;
                }

                // The match is exact and case-sensitive, and every match is removed. For example,
                // after subscribe("a") twice, one unsubscribe("a") removes both subscribers.
                if (!type.equals(subscriber.getTypeList().get(0))) {
                    continue;
                }

                RuntimeEventCenter.getInstance().unRegisterEventSubscriber(subscriber);
                iterator.remove();
                Log.d(TAG, type + " unregistered.");
            }
        }
    }

    @BoneMethod
    public void post(final JSContext context, final String type, final JSONObject params,
                     final BoneCallback boneCallback) {
        ALog.d(TAG, "post: type = " + type + ", params = " + (params == null ? "null" : params.toString()));
        if (TextUtils.isEmpty(type)) {
            boneCallback.failed("400", "type = null.", "订阅类型不能为空.");
            return;
        }
        boneCallback.success();
        RuntimeEvent event = new RuntimeEvent();
        event.setType(type);
        // Null params become "{}", so subscribers always receive a non-null data object.
        event.setData(JSON.parseObject(params == null ? "{}" : params.toString()));
        RuntimeEventCenter.getInstance().sendEvent(event);
    }

}

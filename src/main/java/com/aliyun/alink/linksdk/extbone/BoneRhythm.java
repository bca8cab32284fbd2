/*
 * Exposes rhythm features to JavaScript bridge pages: event subscriptions, a state query, an
 * audio-permission check, a jump to the app settings page, start and stop, and style and strategy
 * setters. Each JS context, keyed by its id in composedSubscribers, has at most one subscriber on
 * the shared RhythmSDK.eventBus, and that subscriber forwards events to the page's emitter.
 * subscribeAll and unsubscribeAll first prune stale entries, then add or remove event names. start
 * can resolve a product key, auto-subscribes by default, then calls RhythmBusiness.start; stop
 * unsubscribes the default event before stopping. Results go back through BoneCallback with string
 * codes such as "201", "203" and "500".
 */
package com.aliyun.alink.linksdk.extbone;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.aliyun.alink.linksdk.rhythm.RhythmBusiness;
import com.aliyun.alink.linksdk.rhythm.RhythmSDK;
import com.aliyun.alink.linksdk.rhythm.bean.AlgorithmStrategyData;
import com.aliyun.alink.linksdk.rhythm.bean.BoneStartData;
import com.aliyun.alink.linksdk.rhythm.bean.ControlStrategyData;
import com.aliyun.alink.linksdk.rhythm.events.AbstractEvent;
import com.aliyun.alink.linksdk.rhythm.events.AbstractSubscriber;
import com.aliyun.alink.linksdk.rhythm.events.StateEvent;
import com.aliyun.alink.linksdk.rhythm.listener.IRhythmCallback;
import com.aliyun.alink.linksdk.rhythm.utils.JsonUtil;
import com.aliyun.alink.linksdk.rhythm.utils.PermissionAppSettingPage;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.bridge.base.BaseBoneService;
import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;
import com.aliyun.iot.aep.sdk.jsbridge.annotation.BoneFactory;
import com.aliyun.iot.aep.sdk.jsbridge.annotation.BoneMethod;
import com.aliyun.iot.aep.sdk.jsbridge.annotation.BoneService;
import com.aliyun.iot.aep.sdk.jsbridge.annotation.ServiceMode;
import com.aliyun.iot.visualizer.Visualizer;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotations register the service as "BoneRhythm" under the factory and SDK names given;
 * BoneRhythm$$_Proxy creates the instance and dispatches calls to the annotated methods.
 */
@SuppressLint("DefaultLocale")
@BoneService(name = "BoneRhythm", mode = ServiceMode.DEFAULT)
@BoneFactory(name = "BoneRhythmFactory", sdkName = "BoneRhythmSDK")
public class BoneRhythm extends BaseBoneService {

    /**
     * Maps a JSContext id to the one subscriber serving that page; ConcurrentHashMap accepts no
     * null keys or values, so a null from get means the id has no entry.
     */
    private ConcurrentHashMap<String, AbstractSubscriber> composedSubscribers = new ConcurrentHashMap<>();
    private static final String TAG = "RhythmNative";


    /**
     * Unregisters every stored subscriber from the static event bus and empties the map, so no
     * subscriber outlives the service.
     */
    @Override
    public void onDestroy() {
        if (composedSubscribers != null) {
            ALog.d(TAG, "removed composed subscribers");
            for (AbstractSubscriber subscriber : composedSubscribers.values()) {
                RhythmSDK.eventBus.unregister(subscriber);
            }
            composedSubscribers.clear();
        }
        super.onDestroy();
    }

    /**
     * Drops entries whose subscriber has its unregistered flag set, unregistering each from the
     * bus; keySet iteration over a ConcurrentHashMap tolerates removal during the loop.
     */
    private void subscriberCollection() {
        if (composedSubscribers == null) {
            return;
        }
        Set<String> registeredSubscribers = composedSubscribers.keySet();
        for (String contextId : registeredSubscribers) {
            if (null == contextId) {
                continue;
            }
            // The map holds no null values, so this branch only runs if another thread removed the
            // entry after the key was read.
            if (composedSubscribers.get(contextId) == null) {
                if (composedSubscribers != null) {
                    composedSubscribers.remove(contextId);
                }
                ALog.i(TAG, "subscriberCollection():  null element removed");
                continue;
            }
            AbstractSubscriber sb = composedSubscribers.get(contextId);
            // Only subscribers already flagged as unregistered are pruned; live subscribers stay
            // in the map.
            if (sb != null && sb.unregistered.get()) {
                sb.unregistered.set(true);
                RhythmSDK.eventBus.unregister(sb);
                if (composedSubscribers != null) {
                    composedSubscribers.remove(contextId);
                }
                ALog.i(TAG, "subscriberCollection(): unregistered subscriber removed");
            }
        }
    }

    private void subscribe(JSContext jsContext, @Nullable String eventName) {
        AbstractSubscriber subscriber = new AbstractSubscriber(eventName) {
            @Override
            public boolean handle(AbstractEvent event) {
                // A context that is null or has no current activity cannot take events, so the
                // subscriber removes itself instead of emitting.
                boolean noFilter =  jsContext == null || jsContext.getCurrentActivity() == null;
                if (noFilter) {
                    // With a null context the id is "", which makes the isEmpty check below skip
                    // the map removal.
                    String rmContextId = jsContext == null ? "" : jsContext.getId();
                    if (RhythmSDK.eventBus.isRegistered(this)) {
                        ALog.w(TAG, String.format("handle(%s): removed null context @%s", event.name(), rmContextId));
                    } else {
                        ALog.e(TAG, String.format("handle(%s): removed unregistered context @%s", event.name(), rmContextId));
                    }
                    RhythmSDK.eventBus.unregister(this);
                    if (composedSubscribers != null && !TextUtils.isEmpty(rmContextId)) {
                        // The two-argument remove deletes the entry only while it still maps to
                        // this subscriber, so a newer subscriber stored under the same id is left
                        // alone.
                        composedSubscribers.remove(rmContextId, this);
                    }
                } else {
                    // Passes the event name and its JSON to the page through the context's
                    // emitter.
                    jsContext.emitter(event.name(), event.json());
                }
                // Returns true only in the self-removal case.
                return noFilter;
            }
        };
        if (!RhythmSDK.eventBus.isRegistered(subscriber)) {
            RhythmSDK.eventBus.register(subscriber);
        }
        if (composedSubscribers != null) {
            // put replaces any earlier entry for this id, so the map keeps one subscriber per
            // context.
            composedSubscribers.put(jsContext.getId(), subscriber);
        }
    }

    /**
     * Removes one event name from the context's subscriber, and drops the whole subscriber when
     * the name is empty or no events remain; for example, with events {A, B}, removing A leaves B
     * and keeps the subscriber, then removing B leaves size 0 and it is unregistered and removed.
     */
    private void unsubscribe(JSContext jsContext, String eventName) {
        // Stays true when eventName is empty or the id has no entry, which sends control to the
        // whole-subscriber removal below.
        boolean unregisterContext = true;
        if (!TextUtils.isEmpty(eventName) && composedSubscribers.containsKey(jsContext.getId())) {
            ALog.w(TAG, String.format("event@%s removed at subscriber@%s", eventName, jsContext.getId()));
            try {
                if (composedSubscribers != null) {
                    composedSubscribers.get(jsContext.getId()).remove(eventName);
                    unregisterContext = composedSubscribers.get(jsContext.getId()).registeredEvents.size() == 0;
                }
            } catch (NullPointerException npe) {
                // A NullPointerException here means the entry vanished between containsKey and
                // get, so the code treats the subscriber as empty.
                unregisterContext = true;
            }
        }
        if (unregisterContext) {
            ALog.w(TAG, String.format("subscriber@%s has registered no events", jsContext.getId()));
        }
        if (unregisterContext || TextUtils.isEmpty(eventName)) {
            ALog.w(TAG, String.format("so subscriber@%s will be removed", jsContext.getId()));
            try {
                // Any NullPointerException from a missing entry is ignored, and the map removal
                // below still runs.
                RhythmSDK.eventBus.unregister(composedSubscribers.get(jsContext.getId()));

            } catch (NullPointerException npe) {
            }
            if (composedSubscribers != null) {
                composedSubscribers.remove(jsContext.getId());
            }
        }
    }

    @BoneMethod
    public void subscribeAll(final JSContext jsContext, JSONObject jsonObject, BoneCallback callback) {
        // Pruning runs before validation, so stale entries are cleared even when the request is
        // rejected.
        subscriberCollection();
        // Rejects with code "500" when the context, its activity or its id is missing; the id is
        // the map key.
        if (jsContext == null || jsContext.getCurrentActivity() == null || jsContext.getId() == null) {
            callback.failed("500", "JSContext#getCurrentActivity()", "NullPointerException");
            return;
        }
        String eventName;
        if (jsonObject == null || !jsonObject.has("event")) {
            // With no "event" key, as with the empty object from subscribeIfNeed, the default
            // event "BoneRhythmFrequencyNotify" is used; the same default is used if getString
            // throws.
            eventName = "BoneRhythmFrequencyNotify";
        } else {
            try {
                eventName = jsonObject.getString("event");
            } catch (JSONException jsone) {
                eventName = "BoneRhythmFrequencyNotify";
            }
        }

        ALog.d(TAG, String.format("subscribeAll(): class:%s, id:%s", jsContext, jsContext.getId()));
        String contextId = jsContext.getId();
        AbstractSubscriber subscriber = composedSubscribers.get(contextId);
        // A context without an entry gets a new subscriber; a context with one gets the event
        // added to it.
        if (!composedSubscribers.containsKey(jsContext.getId()) || subscriber == null) {
            subscribe(jsContext, eventName);
        } else {
            if (TextUtils.isEmpty(eventName)) {
                // An empty event name clears the existing subscriber's registeredEvents rather
                // than adding a name.
                composedSubscribers.get(contextId).registeredEvents.clear();
            } else if (!composedSubscribers.get(contextId).addIfAbsent(eventName)) {
                ALog.w(TAG, String.format("%s has already been registered", eventName));
            }
        }
        ALog.w(TAG, String.format("over %d jsContext being referenced", composedSubscribers.size()));
        if (callback != null) {
            // Success is reported with the JSON that RhythmBusiness.objectToJson builds from
            // "success".
            callback.success(RhythmBusiness.objectToJson("success"));
        }
    }

    @BoneMethod
    public void unsubscribeAll(final JSContext jsContext, JSONObject jsonObject, @Nullable BoneCallback callback) {
        subscriberCollection();
        if (jsContext == null || jsContext.getCurrentActivity() == null || jsContext.getId() == null) {
            if (callback != null) {
                callback.failed("500", "JSContext#getCurrentActivity()", "NullPointerException");
            }
            return;
        }
        String eventName;
        // A null jsonObject, as passed by stop, selects "BoneRhythmFrequencyNotify", so stop
        // removes only that event; the subscriber is dropped only if no other events remain.
        if (jsonObject == null || !jsonObject.has("event")) {
            eventName = "BoneRhythmFrequencyNotify";
        } else {
            try {
                eventName = jsonObject.getString("event");
            } catch (JSONException jsone) {
                eventName = "BoneRhythmFrequencyNotify";
            }
        }
        ALog.d(TAG, String.format("unsubscribeAll(): class:%s, id:%s", jsContext, jsContext.getId()));
        if (composedSubscribers.containsKey(jsContext.getId())) {
            // Only ids already in the map reach unsubscribe; an unknown id is logged and still
            // reported as success.
            unsubscribe(jsContext, eventName);
        } else {
            ALog.w(TAG, String.format("Subscriber to unregister was not registered before: %s", jsContext.getId()));
        }
        ALog.w(TAG, String.format("over %d jsContext being referenced", composedSubscribers.size()));
        if (callback != null) {
            callback.success(RhythmBusiness.objectToJson("success"));
        }
    }

    /**
     * 获取律动当前状态
     *
     * @param jsContext
     * @param jsonObject
     * @param callback
     */
    @BoneMethod
    public void getRhythmState(final JSContext jsContext, JSONObject jsonObject, BoneCallback callback) {
        try {
            // Reads the sticky StateEvent held by the event bus, which is its most recent state if
            // one was posted.
            StateEvent stateEvent = RhythmSDK.eventBus.getStickyEvent(StateEvent.class);
            if (stateEvent != null) {
                callback.success(stateEvent.json());
            } else {
                // With no sticky event, a newly constructed StateEvent supplies the JSON, so the
                // call still succeeds.
                callback.success(new StateEvent().json());
            }
        } catch (Exception e) {
            // Any exception is reported as "500" with its localized and plain messages.
            callback.failed("500", e.getLocalizedMessage(), e.getMessage());
        }
    }

    /**
     * 检查权限是否得到授权
     *
     * @param jsContext
     * @param jsonObject
     * @param callback
     */
    @BoneMethod
    public void requestAudioAuthorization(final JSContext jsContext, JSONObject jsonObject, BoneCallback callback) {
        // Code "201" means there is no activity to check the permission against.
        if (jsContext.getCurrentActivity() == null) {
            callback.failed("201", "context is null", "");
            return;
        }
        // 0 is PackageManager.PERMISSION_GRANTED; a granted RECORD_AUDIO yields the isCheck(true)
        // payload, and any other result yields "102".
        if ((jsContext.getCurrentActivity().checkCallingOrSelfPermission("android.permission.RECORD_AUDIO") == 0)) {
            callback.success(JsonUtil.getInstance().isCheck(true));
        } else {
            callback.failed("102", "no permission", "");
        }
    }

    /**
     * 跳转到APP设置界面
     *
     * @param jsContext
     * @param jsonObject
     * @param callback
     */
    @BoneMethod
    public void toRouterSetting(final JSContext jsContext, JSONObject jsonObject, BoneCallback callback) {
        // The settings page opens only when an activity exists; otherwise the method does nothing.
        if (jsContext.getCurrentActivity() != null) {
            PermissionAppSettingPage.toAppSettingPage(jsContext.getCurrentActivity());
        }
    }

    /**
     * 开启曲线
     *
     * @param jsContext
     * @param jsonObject
     * @param callback
     */
    @BoneMethod
    public void start(final JSContext jsContext,
                      JSONObject jsonObject,
                      final BoneCallback callback) {


        // A null argument is rejected with "203" before any parsing.
        if (jsonObject == null) {
            callback.failed("203", "start jsonObject is empty.", "");
            return;
        }
        ALog.d(TAG, "start() " + jsonObject.toString());
        // Builds the start parameters, including the iotId used as the product key cache key
        // below.
        final BoneStartData data = JsonUtil.getInstance().pareStartData(jsonObject);
        String productKey = null;
        // autoSubscribe defaults to true, so the page is subscribed unless it passes false.
        boolean autoSubscribe = true;
        try {
            if (jsonObject.has("productKey")) {
                productKey = jsonObject.getString("productKey");
            }
            if (jsonObject.has("autoSubscribe")) {
                autoSubscribe = jsonObject.getBoolean("autoSubscribe");
            }
        } catch (JSONException e) {
            // A JSONException is only logged; values read before it stay, and values after it keep
            // their defaults.
            ALog.w(TAG, e.getMessage());
        }
        // The anonymous callback below needs a final copy, because autoSubscribe is reassigned and
        // cannot be captured.
        final boolean finalAutoSubscribe = autoSubscribe;
        if (null != productKey) {
            // A supplied productKey is cached in RhythmBusiness.CACHED_PKs under the device's
            // iotId before starting.
            RhythmBusiness.CACHED_PKs.put(data.getIotId(), productKey);
            if (finalAutoSubscribe) {
                ALog.d(TAG, "autoSubscribe at start() ");
                subscribeIfNeed(jsContext, data, callback);
            } else {
                startInternally(jsContext, data, callback);
            }
        } else {
            // With no productKey, Utils.hacky___getProductKey is called with the iotId, and
            // starting continues only from its success callback.
            Utils.hacky___getProductKey(data.getIotId(), new BoneCallbackAdapter() {
                @Override
                public void success(JSONObject jsonObject) {
                    super.success(jsonObject);
                    if (finalAutoSubscribe) {
                        ALog.d(TAG, "autoSubscribe at start() ");
                        subscribeIfNeed(jsContext, data, callback);
                    } else {
                        startInternally(jsContext, data, callback);
                    }
                }

                @Override
                public void failed(String s, String s1, String s2) {
                    super.failed(s, s1, s2);
                    // Failure of the key lookup is passed to the caller unchanged, and start is
                    // not attempted.
                    callback.failed(s, s1, s2);
                }
            });
        }
    }


    /**
     * Subscribes the context to the default event, then starts; both the success and the failure
     * branch call startInternally, so a failed subscription does not block starting.
     */
    private void subscribeIfNeed(JSContext jsContext, BoneStartData data, BoneCallback callback) {
        subscribeAll(jsContext, new JSONObject(), new BoneCallbackAdapter() {
            @Override
            public void success(JSONObject jsonObject) {
                startInternally(jsContext, data, callback);
            }

            @Override
            public void failed(String s, String s1, String s2) {
                startInternally(jsContext, data, callback);
            }
        });
    }

    private void startInternally(JSContext jsContext, BoneStartData data, BoneCallback callback) {
        // The RhythmBusiness instance is obtained with the current activity; a start failure is
        // reported as "201" with the error text.
        RhythmBusiness.getInstance(jsContext.getCurrentActivity()).start(data, new IRhythmCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                callback.success(jsonObject);
            }

            @Override
            public void onFailure(String error) {
                callback.failed("201", error, "");
            }
        });
    }

    /**
     * 关闭曲线
     *
     * @param jsContext
     * @param jsonObject
     * @param callback
     */
    @BoneMethod
    public void stop(final JSContext jsContext, JSONObject jsonObject, final BoneCallback callback) {
        // A null argument is rejected with "203", even though stop reads nothing from jsonObject.
        if (jsonObject == null) {
            callback.failed("203", "stop() jsonObject is empty.", "");
            return;
        }
        // Unsubscribes this context from the default event before stopping, with no callback to
        // answer.
        unsubscribeAll(jsContext, null, null);
        RhythmBusiness.getInstance(jsContext.getCurrentActivity()).stop(new IRhythmCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                callback.success(jsonObject);
            }

            @Override
            public void onFailure(String error) {
                // Stop failures are reported as "500".
                callback.failed("500", error, "");
            }
        });
    }

    /**
     * 设置单色
     *
     * @param jsContext
     * @param jsonObject
     * @param callback
     */
    @BoneMethod
    public void setSignleColorStyle(final JSContext jsContext,
                                    JSONObject jsonObject,
                                    final BoneCallback callback) {
        if (jsonObject == null) {
            callback.failed("203", "setSignleColorStyle jsonObject is empty.", "");
            return;
        }

        // Converts the JSON into a Visualizer.SingleColorParam for setStyle; a failure is reported
        // as "203".
        Visualizer.SingleColorParam signleColorParam = JsonUtil.getInstance().jsonToSingleObject(jsonObject);
        RhythmBusiness.getInstance(jsContext.getCurrentActivity()).setStyle(signleColorParam, new IRhythmCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                callback.success(jsonObject);
            }

            @Override
            public void onFailure(String error) {
                callback.failed("203", error, "");
            }
        });

    }

    /**
     * 设置多色模式
     *
     * @param jsContext
     * @param jsonObject
     * @param callback
     */
    @BoneMethod
    public void setMultipleColorStyle(final JSContext jsContext,
                                      JSONObject jsonObject,
                                      final BoneCallback callback) {
        if (jsonObject == null) {
            callback.failed("203", "setMultipleColorStyle jsonObject is empty.", "");
            return;
        }
        ALog.d(TAG, "setMultipleColorStyle()" + jsonObject.toString());
        // Converts the JSON into a Visualizer.MultipleColorParam, which goes to the same setStyle
        // name; a failure is reported as "204".
        Visualizer.MultipleColorParam multipleColorParam = JsonUtil.getInstance().jsonToMultipleColor(jsonObject);
        RhythmBusiness.getInstance(jsContext.getCurrentActivity()).setStyle(multipleColorParam, new IRhythmCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                ALog.d(TAG, "setMultipleColorStyle() callback" + jsonObject.toString());
                callback.success(jsonObject);
            }

            @Override
            public void onFailure(String error) {
                ALog.d(TAG, "setMultipleColorStyle() callback onFailure：" + error.toString());
                callback.failed("204", error, "");
            }
        });
    }

    /**
     * 设置闪烁开关
     *
     * @param jsContext
     * @param jsonObject
     * @param callback
     */
    @BoneMethod
    public void setShiningSwitch(final JSContext jsContext,
                                 JSONObject jsonObject,
                                 final BoneCallback callback) {
        if (jsonObject == null) {
            callback.failed("203", "setShiningSwitch jsonObject is empty.", "");
            return;
        }
        ALog.d(TAG, "setShiningSwitch() " + jsonObject.toString());
        // Reads the "shiningSwitch" integer, with 0 passed as the fallback argument; a failure is
        // reported as "205".
        int shiningSwitch = JsonUtil.getInstance().jsonToInt(jsonObject, "shiningSwitch", 0);
        RhythmBusiness.getInstance(jsContext.getCurrentActivity()).setShiningSwitch(shiningSwitch, new IRhythmCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                ALog.d(TAG, "setShiningSwitch() callback" + jsonObject.toString());
                callback.success(jsonObject);
            }

            @Override
            public void onFailure(String error) {
                ALog.d(TAG, "setShiningSwitch() callback onFailure：" + error);
                callback.failed("205", error, "");
            }
        });

    }


    /**
     * 设置控制策略
     *
     * @param jsContext
     * @param jsonObject
     * @param callback
     */
    @BoneMethod
    public void setControlStrategy(final JSContext jsContext,
                                   JSONObject jsonObject,
                                   final BoneCallback callback) {
        if (jsonObject == null) {
            callback.failed("203", "setControlStrategy jsonObject is empty.", "");
            return;
        }
        ALog.d(TAG, "setControlStrategy()" + jsonObject.toString());
        // The try block turns any exception thrown while parsing or starting the request into
        // "500" with "internal error", so it does not reach the bridge.
        try {
            setControlStrategyInternally(jsContext, jsonObject, callback);
        } catch (Exception e) {
            ALog.e(TAG, "setControlStrategy()", e);
            callback.failed("500", "internal error", "");
        }
    }

    private void setControlStrategyInternally(final JSContext jsContext, JSONObject jsonObject, final BoneCallback callback) {
        // Converts the JSON into ControlStrategyData; a failure reported by RhythmBusiness comes
        // back as "203".
        ControlStrategyData strategyData = JsonUtil.getInstance().jsonToControlStrategy(jsonObject);
        RhythmBusiness.getInstance(jsContext.getCurrentActivity()).setControlStrategy(strategyData, new IRhythmCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                ALog.d(TAG, "setControlStrategy() callback" + jsonObject.toString());
                callback.success(jsonObject);
            }

            @Override
            public void onFailure(String error) {
                ALog.d(TAG, "setControlStrategy() callback onFailure：" + error);
                callback.failed("203", error, "");
            }
        });
    }


    /**
     * 设置算法策略
     *
     * @param jsContext
     * @param jsonObject
     * @param callback
     */
    @BoneMethod
    public void setAlgorithmStrategy(final JSContext jsContext,
                                     JSONObject jsonObject,
                                     final BoneCallback callback) {
        if (jsonObject == null) {
            callback.failed("203", "setAlgorithmStrategy jsonObject is empty.", "");
            return;
        }
        ALog.d(TAG, "setAlgorithmStrategy()" + jsonObject.toString());
        // Converts the JSON into AlgorithmStrategyData with no surrounding try block, unlike
        // setControlStrategy; a failure is reported as "201".
        AlgorithmStrategyData algorithmStrategyData = JsonUtil.getInstance().parseAlgorithmStrategyData(jsonObject);
        RhythmBusiness.getInstance(jsContext.getCurrentActivity()).setAlgorithmStrategy(algorithmStrategyData, new IRhythmCallback() {

            @Override
            public void onFailure(String error) {
                ALog.d(TAG, "setAlgorithmStrategy() callback onFailure：" + error);
                callback.failed("201", error, "");
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                ALog.d(TAG, "setAlgorithmStrategy() callback" + jsonObject.toString());
                callback.success(jsonObject);
            }
        });
    }
}

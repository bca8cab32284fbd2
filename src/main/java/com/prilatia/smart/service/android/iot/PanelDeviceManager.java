/*
 * Keeps one PanelDevice per iotId in a concurrent map, building and initializing a device on first
 * use and uninitializing it when it is released or drops out of the current element list. Property
 * reads and writes call createPanelDeviceIfAbsent first, so a request for an unknown iotId creates
 * the device before using it. Property and status messages pushed by a device, and notify messages
 * from the mesh check, are logged, reported, parsed into event objects and posted on the default
 * EventBus. An unbind notify also releases that device, and a failed property write is posted as a
 * SetPropertyCallbackEvent.
 */
package com.prilatia.smart.service.android.iot;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;
import com.aliyun.alink.linksdk.tmp.device.panel.data.PanelMethodExtraData;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelEventCallback;
import com.aliyun.alink.linksdk.tmp.utils.CheckMeshMessage;
import com.aliyun.alink.linksdk.tmp.utils.SwitchManager;
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;
import com.aliyun.alink.linksdk.tools.AError;
import com.prilatia.smart.service.android.event.DownNotifyEvent;
import com.prilatia.smart.service.android.event.DownPropertiesEvent;
import com.prilatia.smart.service.android.event.DownStatusEvent;
import com.prilatia.smart.service.android.event.SetPropertyCallbackEvent;
import com.prilatia.smart.service.android.iot.dto.ElementProperty;
import com.prilatia.smart.service.android.iot.dto.HomeElement;
import com.prilatia.smart.service.framework.AppContext;
import com.prilatia.smart.service.framework.service.Logger;
import com.prilatia.smart.service.framework.utils.ConfigCenterUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Manages PanelDevice instances by iotId.
 */
public final class PanelDeviceManager {

    public static final String MODULE = "IotControl";

    /**
     * Holder idiom: the single instance is built the first time getInstance touches this class,
     * and the JVM's class initialization makes that thread-safe.
     */
    public static class Singleton {
        public static final PanelDeviceManager holder = new PanelDeviceManager();
    }

    public static PanelDeviceManager getInstance() {
        return Singleton.holder;
    }

    /**
     * Keyed by iotId. ConcurrentHashMap lets alignDevice and releaseAllDevice iterate and remove
     * while other threads add or remove devices, without ConcurrentModificationException. It
     * rejects null keys, which is one reason every entry point returns early on an empty iotId.
     */
    public final Map<String, PanelDevice> mPanelDeviceMap = new ConcurrentHashMap<>();

    private PanelDeviceManager() {
        // One global callback for mesh-check messages. Only the event-notify topic becomes an
        // event here; any other topic is just logged and reported.
        CheckMeshMessage.setiPanelEventCallback(new IPanelEventCallback() {
            @Override
            public void onNotify(String iotId, String topic, Object data) {
                Logger.d(MODULE, "CMS", "[CheckMeshEvent] iotId = " + iotId
                        + ", topic = " + topic + ", data " + (data == null ? "null" : ("[" + data.getClass().getSimpleName() + "] " + data.toString())));

                // Reporting sits in its own try/catch so that a reporting failure cannot stop the
                // event from being dispatched below.
                try {
                    Map<String, String> map = new HashMap<>(4);
                    map.put("extra", data == null ? "" : data.toString());
                    map.put("iotId", iotId);
                    map.put("source", "CheckMeshMessage");
                    Logger.report("IoTControl", "Notify", topic, map);
                } catch (Throwable ignore) {
                }

                if ("/app/down/_thing/event/notify".equalsIgnoreCase(topic)) {
                    DownNotifyEvent notifyEvent = DownNotifyEvent.parse(data);
                    if (notifyEvent != null) {
                        // The device is removed and uninitialized before the event is posted, so
                        // the map no longer holds the unbound id by the time subscribers see the
                        // event.
                        if (notifyEvent.isUnBindOp()) {
                            releasePanelDevice(notifyEvent.getIotId());
                        }
                        EventBus.getDefault().post(notifyEvent);
                    }
                }
            }
        });
        // The config is read once, at construction. The field initializer below runs before this
        // constructor body despite its position, so it does not overwrite the configured value.
        cloudOnlyPks = ConfigCenterUtils.getConfig("config_iot_control_cloud_only_pks", "");
    }

    /**
     * Matched with String.contains, so a product key counts as cloud-only when it appears anywhere
     * inside this configured string.
     */
    public String cloudOnlyPks = "";

    /**
     * Builds a JSON object with an "iotId" key and an "items" key holding the property map, e.g.
     * iotId "d1" with items {"powerstate":1}. No callback is passed, so SetPropertiesCallback
     * handles the result.
     */
    public void setProperty(HomeElement element, Map<String, Object> propertyMap) {
        if (element == null || propertyMap == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("iotId", element.getElementId());
        map.put("items", propertyMap);
        String msg = JSON.toJSONString(map);
        boolean cloudOnly = cloudOnlyPks.contains(element.getProductKey());
        setProperty(element.getElementId(), msg, cloudOnly, null);
    }

    /**
     * params must already be the serialized JSON. When iotId or params is empty the method returns
     * without ever invoking the callback.
     */
    public void setProperty(String iotId, String params, boolean cloudOnly, IPanelCallback callback) {
        Logger.d(MODULE, "setProp", "[setProperty] iotId = [" + iotId + "], params = [" + params + "], cloudOnly = " + cloudOnly);
        if (TextUtils.isEmpty(iotId) || TextUtils.isEmpty(params)) return;

        this.createPanelDeviceIfAbsent(iotId);
        // The lookup can still miss if another thread released this id right after creation. The
        // call then ends silently and the callback is not invoked.
        PanelDevice device = mPanelDeviceMap.get(iotId);
        if (device == null) {
            return;
        }

        IPanelCallback cb = callback == null ? new SetPropertiesCallback(iotId) : callback;
        // A null extra data means no channel strategy is passed. Only cloud-only products are
        // forced onto CLOUD_CHANNEL_ONLY.
        PanelMethodExtraData extraData = cloudOnly ? new PanelMethodExtraData(TmpEnum.ChannelStrategy.CLOUD_CHANNEL_ONLY) : null;
        device.setProperties(params, cb, extraData);
    }

    /**
     * Follows the same create-then-lookup path as setProperty. The default GetPropertiesCallback
     * only logs the response.
     */
    public void getProperty(String iotId, IPanelCallback callback) {
        Logger.d(MODULE, "getProp", "[getProperty] iotId = [" + iotId + "]");
        if (TextUtils.isEmpty(iotId)) return;

        this.createPanelDeviceIfAbsent(iotId);
        PanelDevice device = mPanelDeviceMap.get(iotId);
        if (device == null) {
            return;
        }

        IPanelCallback cb = callback == null ? new GetPropertiesCallback(iotId) : callback;
        device.getProperties(cb, null);
    }

    /**
     * Reconciles the map with the element list. Every listed element with a non-empty id is kept,
     * but only NET_WIFI elements get a device created here. A non-Wi-Fi element keeps any device
     * made earlier by setProperty or getProperty, because its id is still in the valid list. A
     * null or empty list releases every device.
     */
    public void alignDevice(List<HomeElement> elementList) {
        if (elementList == null || elementList.isEmpty()) {
            releaseAllDevice();
            return;
        }
        // 添加和移除设备实例
        List<String> validDeviceIdList = new ArrayList<>(elementList.size());
        for (HomeElement element : elementList) {
            if (element == null || TextUtils.isEmpty(element.getElementId())) {
                continue;
            }
            String iotId = element.getElementId();
            validDeviceIdList.add(iotId);
            if ("NET_WIFI".equalsIgnoreCase(element.getNetType())) {
                createPanelDeviceIfAbsent(iotId);
            }
        }

        // Any device whose id is not in the list is uninitialized and then removed through the
        // entry-set iterator, which removes it from the map itself.
        Iterator<Map.Entry<String, PanelDevice>> iterator = mPanelDeviceMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, PanelDevice> next = iterator.next();
            if (validDeviceIdList.contains(next.getKey())) {
                continue;
            }

            safeUnInit(next.getValue());
            iterator.remove();
        }
    }

    /**
     * Create PanelDevice if absent
     *
     * @param iotId 设备的唯一标识
     */
    public void createPanelDeviceIfAbsent(String iotId) {
        if (TextUtils.isEmpty(iotId)) {
            return;
        }

        // Both init and subAllEvents results only reach the log through DefaultPanelCallback. The
        // device is stored as soon as these calls return, whatever they later report.
        if (!mPanelDeviceMap.containsKey(iotId)) {
            PanelDevice device = new PanelDevice(iotId);
            device.init(AppContext.getContext(), new DefaultPanelCallback("PanelDeviceInit"));
            device.subAllEvents(new PanelEventBusCallback(), new DefaultPanelCallback("SubAllEvents"));
            mPanelDeviceMap.put(iotId, device);
            Logger.d(MODULE, "Add", "++++++++++++++++++++ CreatePanelDevice: " + iotId);
        }
    }

    public void releasePanelDevice(@Nullable String iotId) {
        if (TextUtils.isEmpty(iotId)) {
            return;
        }
        try {
            // The entry is removed first, so the id leaves the map even if uninit throws. An
            // absent id yields null, which safeUnInit ignores.
            PanelDevice device = mPanelDeviceMap.remove(iotId);
            safeUnInit(device);
        } catch (Throwable e) {
            Logger.e(MODULE, "ReleasePanelDevice occur error. [" + iotId + "]", e);
        }
    }

    public void releaseAllDevice() {
        // An empty map returns before the timing log, so that log only appears when at least one
        // device was released.
        if (mPanelDeviceMap.isEmpty()) {
            return;
        }
        long start = System.currentTimeMillis();
        Iterator<Map.Entry<String, PanelDevice>> iterator = mPanelDeviceMap.entrySet().iterator();
        while (iterator.hasNext()) {
            safeUnInit(iterator.next().getValue());
            iterator.remove();
        }
        Logger.d(MODULE, "Release all PanelDevice. elapsed " + (System.currentTimeMillis() - start));
    }

    /**
     * Catches and logs any Throwable from uninit, so one failing device cannot abort the loops in
     * alignDevice and releaseAllDevice. Those loops still remove the entry afterwards.
     */
    public final void safeUnInit(PanelDevice device) {
        if (device == null) {
            return;
        }
        try {
            device.uninit();
            Logger.d(MODULE, "Remove", "--------------------- ReleasePanelDevice: " + device.getIotId());
        } catch (Throwable e) {
            Logger.e(MODULE, "ReleasePanelDevice occur error.", e);
        }
    }

    public static class DefaultPanelCallback implements IPanelCallback {

        public final String point;

        public DefaultPanelCallback(String point) {
            this.point = point;
        }

        @Override
        public void onComplete(boolean b, @Nullable Object o) {
            // point serves as the log tag and falls back to "PanelCallback" when it is empty.
            Logger.d(MODULE, (TextUtils.isEmpty(point) ? "PanelCallback" : point), "onComplete() called with: b = [" + b + "], o = [" + o + "]");
        }
    }

    public static class GetPropertiesCallback implements IPanelCallback {

        public final String iotId;

        public GetPropertiesCallback(String iotId) {
            this.iotId = iotId;
        }

        @Override
        public void onComplete(boolean b, @Nullable Object o) {
            // Only logs the response; nothing is parsed or posted from a property read.
            Logger.d(MODULE, "getProp", "[getProperty Response] " + iotId + " called with: b = [" + b + "], o = [" + o + "]");
            if (TextUtils.isEmpty(iotId)) return;

        }
    }

    /**
     * Handles the result of a property write by default. Failures are posted on EventBus, and
     * every result is reported.
     */
    public static class SetPropertiesCallback implements IPanelCallback {

        public final String iotId;

        public SetPropertiesCallback(String iotId) {
            this.iotId = iotId;
        }

        @Override
        public void onComplete(boolean success, @Nullable Object o) {
            Logger.d(MODULE, "setProp", "[setProperty Response] " + iotId + " called with: b = [" + success + "], o = [" + o + "]");
            if (TextUtils.isEmpty(iotId)) return;

            SetPropertyCallbackEvent callbackEvent = new SetPropertyCallbackEvent();
            callbackEvent.iotId = iotId;
            callbackEvent.success = success;

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("success", success);
            jsonObject.put("iotId", iotId);
            // Only failures are posted. Error codes and messages are filled in only when the
            // payload is an AError; otherwise the event's aError stays unset and the report
            // carries just success and iotId.
            if (!success) {
                if (o instanceof AError) {
                    AError error = (AError) o;
                    callbackEvent.aError = error;
                    jsonObject.put("errorCode", error.getCode());
                    jsonObject.put("errorSubCode", error.getSubCode());
                    jsonObject.put("errorMsg", error.getMsg());
                    jsonObject.put("errorSubMsg", error.getSubMsg());
                }
                EventBus.getDefault().post(callbackEvent);
            }

            try {
                Logger.report("IoTControl", "setProperties", jsonObject.toJSONString(), null);
            } catch (Throwable ignore) {
            }
        }
    }

    public static class PanelEventBusCallback implements IPanelEventCallback {

        /**
         * The private constructor means only PanelDeviceManager's own code, in
         * createPanelDeviceIfAbsent, creates these callbacks.
         */
        private PanelEventBusCallback() {
        }

        @Override
        public void onNotify(String iotId, String topic, Object data) {
            Logger.d(MODULE, "PNotify", "[PanelEvent] iotId = " + iotId
                    + ", topic = " + topic + ", data " + (data == null ? "null" : ("[" + data.getClass().getSimpleName() + "] " + data.toString())));

            try {
                Map<String, String> map = new HashMap<>(4);
                map.put("extra", data == null ? "" : data.toString());
                map.put("iotId", iotId);
                map.put("source", "PanelEvent");
                Logger.report("IoTControl", "Notify", topic, map);
            } catch (Throwable ignore) {
            }

            // Topics are compared ignoring case. A parse that returns null posts nothing, and any
            // other topic is only logged and reported.
            if ("/app/down/thing/properties".equalsIgnoreCase(topic)) {
                DownPropertiesEvent downPropertiesEvent = DownPropertiesEvent.parse(data);
                if (downPropertiesEvent != null) {
                    EventBus.getDefault().post(downPropertiesEvent);
                }
            } else if ("/app/down/thing/status".equalsIgnoreCase(topic)) {
                DownStatusEvent downStatusEvent = DownStatusEvent.parse(data);
                if (downStatusEvent != null) {
                    EventBus.getDefault().post(downStatusEvent);
                }
            }
        }
    }

    public List<ElementProperty> getSwitchProperty(List<ElementProperty> properties) {
        if (properties == null || properties.isEmpty()) {
            // Returns null for a null or empty input but an empty list when nothing matches, so
            // callers must handle both. Null entries are skipped, and SwitchManager.hasSwitch
            // decides by identifier alone.
            return null;
        }
        List<ElementProperty> switchProperty = new ArrayList<>();
        for (ElementProperty property : properties) {
            if (property == null) {
                continue;
            }
            String identifier = property.getIdentifier();
            if (SwitchManager.hasSwitch(identifier)) {
                switchProperty.add(property);
            }
        }
        return switchProperty;
    }
}

// Stand-in for the linksdk thing model's device panel: property get/set, status, TSL, services and
// the device's pushes, all through the in-process cloud (com.aliyun.iot.cloudstub.Cloud). Answers
// are the gateway's whole JSON ({code, data, message}) on the main thread. A BLE-only device (BLE,
// not mesh) takes its property sets over BLE (BleOnlyConnect) unless the call asks for the cloud.
package com.aliyun.alink.linksdk.tmp.device.panel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tmp.connect.c_2;
import com.aliyun.alink.linksdk.tmp.connect.d_2;
import com.aliyun.alink.linksdk.tmp.connect.entity.a_2;
import com.aliyun.alink.linksdk.tmp.device.deviceshadow.DeviceShadowMgr;
import com.aliyun.alink.linksdk.tmp.device.panel.data.PanelMethodExtraData;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelEventCallback;
import com.aliyun.alink.linksdk.tmp.device.payload.ValueWrapper;
import com.aliyun.alink.linksdk.tmp.utils.BleOnlyConnect;
import com.aliyun.alink.linksdk.tmp.utils.ErrorInfo;
import com.aliyun.alink.linksdk.tmp.utils.TgBleOnlyHelper;
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;
import com.aliyun.alink.linksdk.tools.AError;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.cloudstub.CloudResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * In this stub every call reaches the in-process cloud synchronously on the caller's thread, and
 * only the callbacks are posted to the main looper. The other methods work whether or not init has
 * run.
 */
public class PanelDevice {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String iotId;
    private final PanelMethodExtraData extraData;
    private volatile boolean init;
    private Cloud.PushListener pushListener;

    public PanelDevice(String iotId) {
        this(iotId, null);
    }

    public PanelDevice(String iotId, PanelMethodExtraData extraData) {
        this.iotId = iotId;
        this.extraData = extraData;
    }

    public String getIotId() {
        return iotId;
    }

    public boolean isInit() {
        return init;
    }

    static CloudResponse call(String path, Map<String, Object> params) {
        return Cloud.get().handle(path, "1.0.0", params);
    }

    static void answer(final IPanelCallback callback, final CloudResponse r) {
        if (callback == null) {
            return;
        }
        final boolean ok = r.getCode() == 200;
        final Object data;
        if (ok) {
            data = DeviceShadowMgr.whole(r);
        } else {
            AError error = new AError();
            error.setCode(r.getCode());
            error.setMsg(r.getMessage());
            error.setSubMsg(r.getLocalizedMsg());
            data = error;
        }
        MAIN.post(() -> callback.onComplete(ok, data));
    }

    private Map<String, Object> params() {
        Map<String, Object> p = new HashMap<>();
        p.put("iotId", iotId);
        return p;
    }

    /**
     * context is ignored in this stub.
     */
    public void init(Context context, IPanelCallback callback) {
        CloudResponse r = call("/thing/info/get", params());
        init = r.getCode() == 200;
        if (init) {
            DeviceShadowMgr.getInstance().refreshDeviceShadow(iotId, null, null);
        }
        answer(callback, r);
    }

    public void uninit() {
        init = false;
        if (pushListener != null) {
            Cloud.get().unsubscribe(pushListener);
            pushListener = null;
        }
    }

    public void getProperties(IPanelCallback callback) {
        getProperties(callback, extraData);
    }

    /**
     * extraData is ignored for reads in this stub.
     */
    public void getProperties(IPanelCallback callback, PanelMethodExtraData extraData) {
        CloudResponse r = call("/thing/properties/get", params());
        if (r.getCode() == 200) {
            DeviceShadowMgr.getInstance().updateProps(iotId, DeviceShadowMgr.whole(r));
        }
        answer(callback, r);
    }

    /** Reads the properties into the device shadow (DeviceShadowMgr.getProps). */
    public void cacheProperties(IPanelCallback callback, PanelMethodExtraData extraData) {
        // In this stub caching is a plain cloud read, which also stores the answer in
        // DeviceShadowMgr.
        getProperties(callback, extraData);
    }

    /** params: {"iotId": ..., "items": {identifier: value}}. */
    public void setProperties(String params, IPanelCallback callback) {
        setProperties(params, callback, extraData);
    }

    public void setProperties(String params, IPanelCallback callback, PanelMethodExtraData extraData) {
        JSONObject request = JSON.parseObject(params);
        CloudResponse info = call("/thing/info/get", params());
        JSONObject device = info.getCode() == 200 ? (JSONObject) JSON.toJSON(info.getData()) : null;
        if (device != null && "NET_BT".equals(device.getString("netType")) && !"ble-mesh".equals(device.getString("protocol"))
                && (extraData == null || extraData.channelStrategy != TmpEnum.ChannelStrategy.CLOUD_CHANNEL_ONLY)) {
            setPropertiesOverBle(device, request == null ? null : request.getJSONObject("items"), callback);
            return;
        }
        Map<String, Object> p = params();
        p.put("items", request == null ? null : request.getJSONObject("items"));
        answer(callback, call("/thing/properties/set", p));
    }

    private void setPropertiesOverBle(JSONObject device, JSONObject items, final IPanelCallback callback) {
        Map<String, ValueWrapper> attributes = new HashMap<>();
        if (items != null) {
            for (Map.Entry<String, Object> e : items.entrySet()) {
                Object v = e.getValue();
                // Each value's type is guessed from its JSON value: true gives bool, 3 gives int,
                // 2.5 gives double, "a" gives text, and an object, array or null gives struct.
                String type = v instanceof Boolean ? "bool" : v instanceof Integer || v instanceof Long ? "int"
                        : v instanceof Number ? "double" : v instanceof String ? "text" : "struct";
                attributes.put(e.getKey(), new ValueWrapper<>(type, v));
            }
        }
        String mac = TgBleOnlyHelper.getMacFromDeviceNameForBleDevice(device.getString("deviceName"));
        BleOnlyConnect.getInstance().setProperty(new d_2(), iotId, device.getString("productKey"), mac, attributes, new c_2() {
            @Override
            public void a(d_2 request, a_2 response) {
                if (callback != null) {
                    MAIN.post(() -> callback.onComplete(true, response.getResponse().getData()));
                }
            }

            @Override
            public void a(d_2 request, ErrorInfo error) {
                if (callback != null) {
                    AError e = new AError();
                    e.setCode(error.getErrorCode());
                    e.setMsg(error.getErrorMsg());
                    MAIN.post(() -> callback.onComplete(false, e));
                }
            }
        });
    }

    /**
     * This stub never reads a cache: each call asks the cloud for the TSL.
     */
    public void getTslByCache(IPanelCallback callback) {
        answer(callback, call("/thing/tsl/get", params()));
    }

    /** params: {"iotId": ..., "identifier": service, "args": {...}}. */
    public void invokeService(String params, IPanelCallback callback, PanelMethodExtraData extraData) {
        JSONObject request = JSON.parseObject(params);
        Map<String, Object> p = params();
        p.put("identifier", request == null ? null : request.getString("identifier"));
        p.put("args", request == null ? null : request.get("args"));
        answer(callback, call("/thing/service/invoke", p));
    }

    /** Hands this device's pushes (properties, status, events) to the listener. */
    public void subAllEvents(final IPanelEventCallback eventCallback, IPanelCallback callback) {
        if (pushListener != null) {
            Cloud.get().unsubscribe(pushListener);
        }
        // Only pushes whose payload carries this device's iotId pass. A later subAllEvents
        // replaces this listener, and in this stub the subscribe callback always reports success.
        pushListener = (topic, payload) -> {
            JSONObject o = JSON.parseObject(payload);
            if (eventCallback != null && iotId != null && iotId.equals(o.getString("iotId"))) {
                MAIN.post(() -> eventCallback.onNotify(iotId, topic, o));
            }
        };
        Cloud.get().subscribe(pushListener);
        if (callback != null) {
            MAIN.post(() -> callback.onComplete(true, null));
        }
    }
}

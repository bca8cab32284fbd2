/*
 * Parses the JSON map, looks up each device's unicast address, and queues one subscription-add
 * request per entry into a single RequestDispatcher. Dispatch starts only after every device has
 * been queued. Per device, a countdown and a reported flag shared by that device's callbacks make
 * sure the listener hears exactly one outcome. All listener calls are posted to the main thread.
 */
package com.alibaba.ailabs.iot.mesh.grouping;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.ailabs.iot.mesh.TgMeshManager;
import com.alibaba.ailabs.iot.mesh.biz.SIGMeshBizRequestGenerator;
import com.alibaba.ailabs.iot.mesh.callback.ConfigActionListener;
import com.alibaba.ailabs.iot.mesh.callback.IActionListener;
import com.alibaba.ailabs.iot.mesh.managers.MeshDeviceInfoManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import app.mesh.encoding.RequestDispatcher;

/**
 * Subscribes the models of the devices the cloud pre-configured to their group addresses. The
 * map is {"preUpdateIotIdMap": {iotId: [{"groupAddr": .., "modelId": ..}, ...]}}; each device
 * hears of its own result.
 */
public class MeshGroupingService implements IMeshGroupingService {
    private static final int GENERIC_ONOFF_SERVER = 0x1000;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MeshGroupingService(Context context) {
        this.context = context;
    }

    @Override
    public void configModelSubscription(String productKey, String iotId, String iotIdMap, final ConfigActionListener<Boolean> listener) {
        // The outer key "preUpdateIotIdMap" must be present. The device entries are read from
        // inside it.
        JSONObject map = JSON.parseObject(iotIdMap).getJSONObject("preUpdateIotIdMap");
        RequestDispatcher dispatcher = new RequestDispatcher();
        TgMeshManager.getInstance().refreshSIGMeshNodeList();
        for (final String deviceId : map.keySet()) {
            final Integer address = MeshDeviceInfoManager.getInstance().getUnicastAddress(deviceId);
            Object value = map.get(deviceId);
            // An entry may be an array of subscriptions or a single object. A single object is
            // wrapped into a one-element array, and anything else becomes an empty array.
            JSONArray subscriptions = value instanceof JSONArray ? (JSONArray) value : new JSONArray();
            if (value instanceof JSONObject) {
                subscriptions.add(value);
            }
            // A device with no known address, or with nothing to subscribe, fails at once with
            // code -1. continue lets the remaining devices proceed.
            if (address == null || subscriptions.isEmpty()) {
                handler.post(() -> listener.onFailure(deviceId, -1, address == null ? "unknown mesh device" : "no group"));
                continue;
            }
            // One-element arrays let the anonymous callbacks change these counters. With 3
            // subscriptions, successes take remaining from 3 to 2, 1, then 0, and only then is
            // success reported. If the second one fails, failure is reported, and the third
            // success leaves remaining at 1, so nothing more is sent.
            final int[] remaining = {subscriptions.size()};
            final boolean[] reported = new boolean[1];
            for (int i = 0; i < subscriptions.size(); i++) {
                JSONObject subscription = subscriptions.getJSONObject(i);
                // A missing modelId falls back to GENERIC_ONOFF_SERVER (0x1000). A missing
                // groupAddr reads as 0 through fastjson's getIntValue.
                int modelId = subscription.containsKey("modelId") ? subscription.getIntValue("modelId") : GENERIC_ONOFF_SERVER;
                dispatcher.enqueue(SIGMeshBizRequestGenerator.subscriptionAdd(context, address, subscription.getIntValue("groupAddr"), modelId),
                        new IActionListener<Object>() {
                            @Override
                            public void onSuccess(Object result) {
                                if (--remaining[0] == 0 && !reported[0]) {
                                    reported[0] = true;
                                    handler.post(() -> listener.onSuccess(deviceId, Boolean.TRUE));
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String desc) {
                                if (!reported[0]) {
                                    reported[0] = true;
                                    handler.post(() -> listener.onFailure(deviceId, errorCode, desc));
                                }
                            }
                        });
            }
        }
        // Called once after the loop, so requests for all devices are already queued when sending
        // begins.
        dispatcher.dispatch(0);
    }
}

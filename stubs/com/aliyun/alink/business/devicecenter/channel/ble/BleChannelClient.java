// Stand-in for the device-center SDK's BLE channel client. There is no radio here: the devices
// "nearby" are the cloud stand-in's devices that have a mac. Connecting reports CONNECTED then
// AUTH_SUCCESSFUL; the device answers the diagnosis command (message type 13, TLV type 7): 3 starts
// its runtime log, which it then sends as TLV type 9 frames to the registered receiver; 4 stops it.
package com.aliyun.alink.business.devicecenter.channel.ble;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.cloudstub.CloudResponse;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BleChannelClient {
    static final int MSG_DIAGNOSIS = 13;
    static final byte TLV_LOG_CMD = 7;
    static final byte TLV_RT_LOG = 9;
    static final long LOG_INTERVAL = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<IBleInterface.IBleScanCallback> scans = new ArrayList<>();
    private final Map<String, SimDevice> connected = new HashMap<>();

    static class SimDevice implements IBleInterface.IBleChannelDevice {
        final String mac;
        final String deviceName;
        IBleInterface.IBleReceiverCallback receiver;
        int line;
        Runnable logging;

        SimDevice(String mac, String deviceName) {
            this.mac = mac;
            this.deviceName = deviceName;
        }

        @Override
        public String toString() {
            return "SimDevice{" + mac + "}";
        }
    }

    public BleChannelClient(Context context) {
    }

    public void init(Context context) {
    }

    static List<DeviceInfo> nearby() {
        List<DeviceInfo> out = new ArrayList<>();
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", 1000);
        // the bound devices: those of the account's homes and those shared with it
        JSONArray list = new JSONArray();
        CloudResponse homes = Cloud.get().handle("/living/home/query", "1.0.0", params);
        JSONArray homeList = homes.getCode() == 200 ? ((JSONObject) JSON.toJSON(homes.getData())).getJSONArray("data") : new JSONArray();
        for (int i = 0; i < homeList.size(); i++) {
            params.put("homeId", homeList.getJSONObject(i).getString("homeId"));
            CloudResponse r = Cloud.get().handle("/living/home/device/query", "1.0.0", params);
            if (r.getCode() == 200) {
                list.addAll(((JSONObject) JSON.toJSON(r.getData())).getJSONArray("data"));
            }
        }
        params.remove("homeId");
        CloudResponse r = Cloud.get().handle("/uc/listBindingByAccount", "1.0.8", params);
        if (r.getCode() == 200 && r.getData() instanceof JSONObject) {
            list.addAll(((JSONObject) r.getData()).getJSONArray("data"));
        }
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject d = list.getJSONObject(i);
            if (d.getString("mac") == null || d.getString("mac").isEmpty()) {
                continue;
            }
            DeviceInfo info = new DeviceInfo();
            info.mac = d.getString("mac").toUpperCase();
            info.productKey = d.getString("productKey");
            info.deviceName = d.getString("deviceName");
            out.add(info);
        }
        return out;
    }

    public void startScan(final IBleInterface.IBleScanCallback callback) {
        scans.add(callback);
        callback.onStartScan();
        handler.post(() -> {
            for (DeviceInfo info : nearby()) {
                if (!scans.contains(callback)) {
                    return;
                }
                callback.onBLEDeviceFound(info);
            }
        });
    }

    public void stopScan(IBleInterface.IBleScanCallback callback) {
        if (scans.remove(callback)) {
            callback.onStopScan();
        }
    }

    public void connect(final String mac, final IBleInterface.IBleConnectionCallback callback) {
        handler.post(() -> {
            DeviceInfo found = null;
            for (DeviceInfo info : nearby()) {
                if (info.mac.equalsIgnoreCase(mac) || info.mac.replace(":", "").equalsIgnoreCase(mac)) {
                    found = info;
                }
            }
            if (found == null) {
                callback.onChannelStateChanged(null, IBleInterface.BleChannelState.DISCONNECTED);
                return;
            }
            SimDevice device = new SimDevice(found.mac, found.deviceName);
            connected.put(found.mac, device);
            callback.onChannelStateChanged(device, IBleInterface.BleChannelState.CONNECTED);
            callback.onChannelStateChanged(device, IBleInterface.BleChannelState.AUTH_SUCCESSFUL);
        });
    }

    public void disconnect(String mac, IBleInterface.IBleConnectionCallback callback) {
        SimDevice device = mac == null ? null : connected.remove(mac.toUpperCase());
        if (device == null) {
            return;
        }
        stopLog(device);
        if (callback != null) {
            callback.onChannelStateChanged(device, IBleInterface.BleChannelState.DISCONNECTED);
        }
    }

    public void registerOnReceivedListener(IBleInterface.IBleChannelDevice device, IBleInterface.IBleReceiverCallback callback) {
        if (device instanceof SimDevice) {
            ((SimDevice) device).receiver = callback;
        }
    }

    public void sendMessage(IBleInterface.IBleChannelDevice device, int type, byte[] payload, final IBleInterface.IBleActionCallback callback) {
        if (!(device instanceof SimDevice) || !connected.containsValue(device)) {
            handler.post(() -> callback.onResponse(-1, null));
            return;
        }
        final SimDevice sim = (SimDevice) device;
        byte command = -1;
        if (type == MSG_DIAGNOSIS) {
            for (TLV.Element e : TLV.parse(payload)) {
                if (e.type == TLV_LOG_CMD && e.value.length == 1) {
                    command = e.value[0];
                }
            }
        }
        if (command == 3) {
            startLog(sim);
        } else if (command == 4) {
            stopLog(sim);
        } else {
            handler.post(() -> callback.onResponse(1, payload));
            return;
        }
        handler.post(() -> callback.onResponse(0, new byte[0]));
    }

    private void startLog(final SimDevice device) {
        stopLog(device);
        device.logging = new Runnable() {
            @Override
            public void run() {
                if (device.logging != this) {
                    return;
                }
                device.line++;
                String text = "[" + device.deviceName + "] runtime log line " + device.line;
                List<TLV.Element> frame = new ArrayList<>();
                frame.add(new TLV.Element(TLV_RT_LOG, text.getBytes(StandardCharsets.UTF_8)));
                if (device.receiver != null) {
                    device.receiver.onDataReceived(TLV.toPayload(frame));
                }
                handler.postDelayed(this, LOG_INTERVAL);
            }
        };
        handler.post(device.logging);
    }

    private void stopLog(SimDevice device) {
        if (device.logging != null) {
            handler.removeCallbacks(device.logging);
            device.logging = null;
        }
    }
}

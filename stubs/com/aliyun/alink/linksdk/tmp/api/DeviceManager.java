// Stand-in for the linksdk thing model's local device manager: devices found nearby and authorised
// for local control. This host has no radio, so a discovery finds no device and ends after its
// timeout; devices are known locally only once they are added.
package com.aliyun.alink.linksdk.tmp.api;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.alink.linksdk.tmp.data.discovery.DiscoveryConfig;
import com.aliyun.alink.linksdk.tmp.listener.IDevListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceManager {
    private static final DeviceManager INSTANCE = new DeviceManager();
    private final Map<String, DeviceBasicData> devices = new ConcurrentHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Runnable discoveryEnd;

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    /** Keyed by productKey + deviceName. */
    public void addDeviceBasicData(DeviceBasicData data) {
        devices.put(data.productKey + data.deviceName, data);
    }

    public DeviceBasicData getDeviceBasicData(String productKeyAndDeviceName) {
        return productKeyAndDeviceName == null ? null : devices.get(productKeyAndDeviceName);
    }

    public JSONArray getLocalAuthedDeviceDataList() {
        JSONArray list = new JSONArray();
        for (DeviceBasicData d : devices.values()) {
            try {
                JSONObject o = new JSONObject();
                o.put("productKey", d.productKey);
                o.put("deviceName", d.deviceName);
                o.put("iotId", d.iotId);
                list.put(o);
            } catch (JSONException ignored) {
            }
        }
        return list;
    }

    public void discoverDevices(Object tag, boolean needCloudVerify, long timeout, IDiscoveryFilter filter, IDevListener listener) {
        startDiscovery(timeout);
    }

    public void discoverDevices(Object tag, boolean needCloudVerify, long timeout, DiscoveryConfig config, IDevListener listener) {
        startDiscovery(timeout);
    }

    public void discoverDevices(Object tag, boolean needCloudVerify, long timeout, DiscoveryConfig config, IDiscoveryFilter filter, IDevListener listener) {
        startDiscovery(timeout);
    }

    private synchronized void startDiscovery(long timeout) {
        stopDiscoverDevices();
        discoveryEnd = () -> {
            synchronized (DeviceManager.this) {
                discoveryEnd = null;
            }
        };
        main.postDelayed(discoveryEnd, Math.max(0, timeout));
    }

    public synchronized void stopDiscoverDevices() {
        if (discoveryEnd != null) {
            main.removeCallbacks(discoveryEnd);
            discoveryEnd = null;
        }
    }
}

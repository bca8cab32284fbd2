// Stand-in for the linksdk thing model's local device manager: devices found nearby and authorised
// for local control. A discovery finds the stand-in devices online on the LAN (the device center's
// devices in range, LocalDeviceMgr) that pass the filter, knows them locally (and their MACs by
// device name, TmpStorage) and reports each to the listener (product_key, device_name, model_type);
// it ends after its timeout.
package com.aliyun.alink.linksdk.tmp.api;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr;
import com.aliyun.alink.linksdk.tmp.data.discovery.DiscoveryConfig;
import com.aliyun.alink.linksdk.tmp.device.payload.ValueWrapper;
import com.aliyun.alink.linksdk.tmp.listener.IDevListener;
import com.aliyun.alink.linksdk.tmp.storage.TmpStorage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Discovery in this stub does no network scan. It reads LocalDeviceMgr's nearby list once on the
 * main thread. The run stops early when a newer discovery or stopDiscoverDevices replaces
 * discoveryEnd, and the timeout only clears that marker.
 */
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

    /**
     * In this stub every device added, by discovery or addDeviceBasicData, is listed with no
     * authorisation check, and devices found by discovery have a null iotId.
     */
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

    /**
     * needCloudVerify is ignored in this stub, so no cloud verification takes place.
     */
    public void discoverDevices(Object tag, boolean needCloudVerify, long timeout, IDiscoveryFilter filter, IDevListener listener) {
        startDiscovery(tag, timeout, filter, listener);
    }

    /**
     * config is ignored here as well, so this overload discovers exactly like the one above.
     */
    public void discoverDevices(Object tag, boolean needCloudVerify, long timeout, DiscoveryConfig config, IDiscoveryFilter filter, IDevListener listener) {
        startDiscovery(tag, timeout, filter, listener);
    }

    private synchronized void startDiscovery(Object tag, long timeout, IDiscoveryFilter filter, IDevListener listener) {
        stopDiscoverDevices();
        final Runnable end = () -> {
            synchronized (DeviceManager.this) {
                discoveryEnd = null;
            }
        };
        discoveryEnd = end;
        main.post(() -> {
            for (com.alibaba.fastjson.JSONObject d : LocalDeviceMgr.getInstance().nearby()) {
                synchronized (DeviceManager.this) {
                    if (discoveryEnd != end) {
                        return;
                    }
                }
                if (!"LOCAL_ONLINE_DEVICE".equals(d.getString("discoveryType"))) {
                    continue;
                }
                DeviceBasicData data = new DeviceBasicData();
                data.productKey = d.getString("productKey");
                data.deviceName = d.getString("deviceName");
                data.modelType = d.getString("modelType") == null ? "0" : d.getString("modelType");
                if (filter != null && !filter.doFilter(data)) {
                    continue;
                }
                addDeviceBasicData(data);
                if (d.getString("mac") != null) {
                    TmpStorage.getInstance().putMacByDn(data.deviceName, d.getString("mac"));
                }
                if (listener != null) {
                    OutputParams found = new OutputParams();
                    found.put("product_key", new ValueWrapper<>("string", data.productKey));
                    found.put("device_name", new ValueWrapper<>("string", data.deviceName));
                    found.put("model_type", new ValueWrapper<>("string", data.modelType));
                    listener.onSuccess(tag, found);
                }
            }
        });
        main.postDelayed(end, Math.max(0, timeout));
    }

    public synchronized void stopDiscoverDevices() {
        if (discoveryEnd != null) {
            main.removeCallbacks(discoveryEnd);
            discoveryEnd = null;
        }
    }
}

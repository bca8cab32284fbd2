// Stand-in for the device-center SDK's local discovery: the radio and the LAN of this host are
// simulated by a few stand-in devices in range, read from nearby.json beside this file (a BLE-only
// one is also an AIS device in the air of the BLE SDK's scanner). A device
// is advertised until it is provisioned (mesh: until its node is reset) or bound; a device on the
// LAN hands out a bind token, which it also reports to the in-process cloud, as a real device
// does. A fresh cloud (Cloud.reset, a new start) comes with the devices in range as they were at
// first.
package com.aliyun.alink.business.devicecenter.api.discovery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.ailabs.iot.aisbase.spec.AISManufacturerADData;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.iot.cloudstub.Cloud;
import com.linkkit.tools.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import aisble.AisPeripheral;
import aisble.BleManager;
import aisscanner.BluetoothLeScannerCompat;
import aisscanner.ScanRecord;
import aisscanner.ScanResult;

public class LocalDeviceMgr {
    static final String NEARBY = "com/aliyun/alink/business/devicecenter/api/discovery/nearby.json";
    private static LocalDeviceMgr instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<JSONObject> nearby = new CopyOnWriteArrayList<>();
    private final List<ScanResult> aired = new ArrayList<>();
    private Cloud world;
    private IDeviceDiscoveryListener listener;

    public static synchronized LocalDeviceMgr getInstance() {
        if (instance == null) {
            instance = new LocalDeviceMgr();
        }
        return instance;
    }

    /** The devices in range, read again whenever the cloud started over. */
    public synchronized List<JSONObject> nearby() {
        Cloud cloud = Cloud.get();
        if (world != cloud) {
            world = cloud;
            nearby.clear();
            JSONArray list = read().getJSONArray("devices");
            if (list != null) {
                for (Object o : list) {
                    nearby.add((JSONObject) o);
                }
            }
            for (ScanResult old : aired) {
                BluetoothLeScannerCompat.getScanner().removeAdvertisement(old);
            }
            aired.clear();
            for (JSONObject d : nearby) {
                if ("BLE_ONLY_DEVICE".equals(d.getString("discoveryType"))) {
                    air(d);
                }
            }
        }
        return nearby;
    }

    /**
     * A BLE-only device is an AIS device (aisble.AisPeripheral) answering under its MAC and
     * advertising its product id and MAC, as a scan of the BLE SDK finds it.
     */
    private void air(JSONObject d) {
        String mac = d.getString("mac");
        BleManager.registerPeripheral(mac, new AisPeripheral(0x010000, "1.0.0"));
        int pid = Integer.parseInt(d.getString("productId"));
        ByteBuffer adv = ByteBuffer.allocate(12).put((byte) 1).put((byte) 0)
                .putInt(Integer.reverseBytes(pid)).put(StringUtils.hexStringTobytes(mac.replace(":", "")));
        ScanResult result = new ScanResult(null, new ScanRecord().putManufacturerSpecificData(
                AISManufacturerADData.COMPANY_ID, adv.array()), -50);
        aired.add(result);
        BluetoothLeScannerCompat.getScanner().addAdvertisement(result);
    }

    private static JSONObject read() {
        try (InputStream in = LocalDeviceMgr.class.getClassLoader().getResourceAsStream(NEARBY)) {
            if (in == null) {
                return new JSONObject();
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** Reports every advertising device of the asked types (all types when none are given). */
    public void startDiscovery(Context context, EnumSet<DiscoveryType> types, Map<String, Object> params,
                               IDeviceDiscoveryListener listener) {
        this.listener = listener;
        final Map<DiscoveryType, List<DeviceInfo>> found = new LinkedHashMap<>();
        for (JSONObject d : nearby()) {
            if (d.getBooleanValue("provisioned")) {
                continue;
            }
            DiscoveryType type = DiscoveryType.valueOf(d.getString("discoveryType"));
            if (types != null && !types.isEmpty() && !types.contains(type)) {
                continue;
            }
            List<DeviceInfo> list = found.get(type);
            if (list == null) {
                list = new ArrayList<>();
                found.put(type, list);
            }
            list.add(toDeviceInfo(d));
        }
        main.post(() -> {
            IDeviceDiscoveryListener l = LocalDeviceMgr.this.listener;
            if (l == null) {
                return;
            }
            for (Map.Entry<DiscoveryType, List<DeviceInfo>> e : found.entrySet()) {
                l.onDeviceFound(e.getKey(), e.getValue());
            }
        });
    }

    public void stopDiscovery() {
        listener = null;
    }

    /** Asks the device on the LAN for its bind token; only a device online on the LAN answers. */
    public void getDeviceToken(Context context, String productKey, String deviceName, long timeout, long interval,
                               IOnDeviceTokenGetListener listener) {
        JSONObject d = find(productKey, deviceName, null);
        final String token;
        if (d != null && "LOCAL_ONLINE_DEVICE".equals(d.getString("discoveryType"))) {
            token = UUID.randomUUID().toString().replace("-", "");
            Cloud.get().deviceReportsToken(productKey, deviceName, token);
        } else {
            token = null;
        }
        if (listener != null) {
            main.post(() -> {
                if (token == null) {
                    listener.onFail("no device " + productKey + "/" + deviceName + " on the local network");
                } else {
                    listener.onSuccess(token);
                }
            });
        }
    }

    /** The stand-in device in range with this product key and name, or this MAC. */
    public JSONObject find(String productKey, String deviceName, String mac) {
        for (JSONObject d : nearby()) {
            if (mac != null && mac.equalsIgnoreCase(d.getString("mac"))) {
                return d;
            }
            if (deviceName != null && deviceName.equals(d.getString("deviceName"))
                    && (productKey == null || d.getString("productKey") == null || productKey.equals(d.getString("productKey")))) {
                return d;
            }
        }
        return null;
    }

    static DeviceInfo toDeviceInfo(JSONObject d) {
        DeviceInfo info = new DeviceInfo();
        info.id = d.getString("mac");
        info.productKey = d.getString("productKey");
        info.productId = d.getString("productId");
        info.deviceName = d.getString("deviceName");
        info.mac = d.getString("mac");
        info.devType = d.getString("devType");
        info.addDeviceFrom = "APP";
        JSONObject extra = d.getJSONObject("extra");
        if (extra != null) {
            for (Map.Entry<String, Object> e : extra.entrySet()) {
                info.setExtraDeviceInfo(e.getKey(), e.getValue());
            }
        }
        return info;
    }
}

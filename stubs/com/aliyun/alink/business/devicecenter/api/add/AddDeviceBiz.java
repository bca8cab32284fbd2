// Stand-in for the device-center SDK's provisioning: it drives a stand-in device in range (see
// LocalDeviceMgr) through the steps the SDK reports. A mesh device joins the mesh and stops
// advertising; a Bluetooth/Wi-Fi combo device waits for the Wi-Fi name and password
// (toggleProvision), reports it was found, and joins the Wi-Fi once told to go on
// (continueProvision); a Wi-Fi device provisioned over Bluetooth joins the Wi-Fi on its own and
// reports the token the app binds it with (to the cloud and in the result's DeviceInfo); a
// BLE-only device is found by the BLE SDK's scan and stops advertising as new.
// Callbacks come on the main thread.
package com.aliyun.alink.business.devicecenter.api.add;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.bluetoothlesdk.GenieBLEDevice;
import com.alibaba.ailabs.iot.bluetoothlesdk.GenieBLEDeviceManager;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;
import com.aliyun.iot.cloudstub.Cloud;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AddDeviceBiz {
    private static final AddDeviceBiz INSTANCE = new AddDeviceBiz();

    private final Handler main = new Handler(Looper.getMainLooper());
    private DeviceInfo device;
    private IAddDeviceListener listener;
    private IConcurrentAddDeviceListener concurrentListener;
    private String ssid;
    private String password;
    private Runnable timeout;

    public static AddDeviceBiz getInstance() {
        return INSTANCE;
    }

    public void setDevice(DeviceInfo deviceInfo) {
        this.device = deviceInfo;
    }

    public void startAddDevice(Context context, IAddDeviceListener listener) {
        this.listener = listener;
        this.ssid = null;
        this.password = null;
        final DeviceInfo info = device;
        main.post(() -> {
            if (this.listener != listener) {
                return;
            }
            if (info == null) {
                listener.onPreCheck(false, new DCErrorCode("101600", "no device set"));
                return;
            }
            listener.onPreCheck(true, null);
            if (isMesh(info)) {
                listener.onProvisioning();
                finish(info, provisionMesh(info));
            } else if (LinkType.ALI_BLE_ONLY.getName().equals(info.linkType)) {
                listener.onProvisioning();
                provisionBleOnly(context, info);
            } else {
                // A Bluetooth/Wi-Fi device first needs the Wi-Fi to join.
                listener.onProvisionPrepare(1);
            }
        });
    }

    /** Hands the Wi-Fi name and password to the device being provisioned. */
    public void toggleProvision(String ssid, String password, int timeoutSeconds) {
        final DeviceInfo info = device;
        final IAddDeviceListener l = listener;
        this.ssid = ssid;
        this.password = password;
        if (l == null || info == null) {
            return;
        }
        cancelTimeout();
        timeout = () -> finish(info, new DCErrorCode("101602", "provision timeout"));
        main.postDelayed(timeout, timeoutSeconds * 1000L);
        main.post(() -> {
            if (listener != l) {
                return;
            }
            l.onProvisioning();
            final JSONObject d = inRange(info, "BLE_ENROLLEE_DEVICE");
            if (d == null) {
                // No such device answers: the wait ends with the timeout.
                return;
            }
            Map<String, Object> extras = new HashMap<>();
            extras.put("devType", d.getString("devType"));
            extras.put("ble_mac", d.getString("mac"));
            extras.put("productId", d.getString("productId"));
            l.onProvisionStatus(ProvisionStatus.BLE_DEVICE_SCAN_SUCCESS.withExtraParams(extras));
            if (!"ble_subtype_3".equals(d.getString("devType"))) {
                // Only a combo device waits for continueProvision; this one goes on by itself.
                main.post(() -> {
                    if (listener == l) {
                        finish(info, joinWifi(info, d));
                    }
                });
            }
        });
    }

    /** The device to provision: the one found, or (a product picked by hand) one of its product (key or id) advertising as discoveryType. */
    private static JSONObject inRange(DeviceInfo info, String discoveryType) {
        JSONObject d = LocalDeviceMgr.getInstance().find(info.productKey, info.deviceName, info.mac);
        if (d == null && info.deviceName == null && info.mac == null) {
            for (JSONObject n : LocalDeviceMgr.getInstance().nearby()) {
                if ((info.productKey != null && info.productKey.equals(n.getString("productKey"))
                        || info.productId != null && info.productId.equals(n.getString("productId")))
                        && !n.getBooleanValue("provisioned") && discoveryType.equals(n.getString("discoveryType"))) {
                    return n;
                }
            }
        }
        return d;
    }

    /**
     * The Wi-Fi device joins the Wi-Fi it was given, stops advertising and reports a new bind
     * token to the cloud; the result's DeviceInfo names the device and carries the token.
     */
    private DCErrorCode joinWifi(DeviceInfo info, JSONObject d) {
        if (TextUtils.isEmpty(ssid)) {
            return new DCErrorCode("101604", "no Wi-Fi name given");
        }
        d.put("ssid", ssid);
        d.put("wifiJoined", true);
        d.put("provisioned", true);
        String token = UUID.randomUUID().toString().replace("-", "");
        Cloud.get().deviceReportsToken(d.getString("productKey"), d.getString("deviceName"), token);
        info.productKey = d.getString("productKey");
        info.deviceName = d.getString("deviceName");
        info.mac = d.getString("mac");
        info.token = token;
        return null;
    }

    /** Lets the found device go on joining the Wi-Fi it was given. */
    public void continueProvision(Map<String, Object> params) {
        final DeviceInfo info = device;
        final IAddDeviceListener l = listener;
        if (l == null || info == null) {
            return;
        }
        main.post(() -> {
            if (listener != l) {
                return;
            }
            l.onProvisionStatus(ProvisionStatus.BLE_DEVICE_RECEIVE_SWITCHAP_ACK);
            JSONObject d = LocalDeviceMgr.getInstance().find(info.productKey, info.deviceName, info.mac);
            if (d == null) {
                finish(info, new DCErrorCode("101603", "device lost"));
            } else if (TextUtils.isEmpty(ssid)) {
                finish(info, new DCErrorCode("101604", "no Wi-Fi name given"));
            } else {
                d.put("ssid", ssid);
                d.put("wifiJoined", true);
                finish(info, null);
            }
        });
    }

    public void stopAddDevice() {
        cancelTimeout();
        listener = null;
    }

    private void cancelTimeout() {
        if (timeout != null) {
            main.removeCallbacks(timeout);
            timeout = null;
        }
    }

    private void finish(DeviceInfo info, DCErrorCode error) {
        cancelTimeout();
        IAddDeviceListener l = listener;
        if (l != null) {
            l.onProvisionedResult(error == null, info, error);
        }
    }

    /** Several mesh devices provisioned one after another; each result goes to the listener. */
    public void startConcurrentAddDevice(Context context, List<DeviceInfo> devices, IConcurrentAddDeviceListener listener) {
        this.concurrentListener = listener;
        for (final DeviceInfo info : devices) {
            main.post(() -> {
                if (concurrentListener != listener) {
                    return;
                }
                listener.onPreCheck(info, true, null);
                listener.onProvisioning(info);
                DCErrorCode error = provisionMesh(info);
                listener.onProvisionedResult(error == null, info, error);
            });
        }
    }

    public void stopConcurrentAddDevice() {
        concurrentListener = null;
    }

    public String getCurrentSsid(Context context) {
        WifiManager wm = context == null ? null
                : (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifi = wm == null ? null : wm.getConnectionInfo();
        String s = wifi == null ? null : wifi.getSSID();
        if (s == null || "<unknown ssid>".equals(s)) {
            return "";
        }
        if (s.length() > 1 && s.startsWith("\"") && s.endsWith("\"")) {
            s = s.substring(1, s.length() - 1);
        }
        return s;
    }

    private static boolean isMesh(DeviceInfo info) {
        return LinkType.ALI_APP_MESH.getName().equals(info.linkType)
                || LinkType.ALI_GATEWAY_MESH.getName().equals(info.linkType);
    }

    /**
     * The BLE-only device in range is found by a scan of the BLE SDK (which keeps it for the links
     * the app opens to it later) and stops advertising as new; the result names it.
     */
    private void provisionBleOnly(Context context, final DeviceInfo info) {
        final JSONObject d = inRange(info, "BLE_ONLY_DEVICE");
        if (d == null || d.getBooleanValue("provisioned")) {
            finish(info, new DCErrorCode("101603", "BLE device not in range"));
            return;
        }
        GenieBLEDeviceManager.getInstance().getRemoteGenieBLEDeviceWithScan(context, new String[]{d.getString("mac")}, 5000,
                new IActionListener<GenieBLEDevice[]>() {
                    @Override
                    public void onSuccess(GenieBLEDevice[] found) {
                        d.put("provisioned", true);
                        info.productKey = d.getString("productKey");
                        info.deviceName = d.getString("deviceName");
                        info.mac = d.getString("mac");
                        finish(info, null);
                    }

                    @Override
                    public void onFailure(int code, String desc) {
                        finish(info, new DCErrorCode(String.valueOf(code), desc));
                    }
                });
    }

    /**
     * The mesh device in range joins the mesh (a node of meshsdk.MeshNetwork): it stops advertising
     * as unprovisioned; the result names it.
     */
    private static DCErrorCode provisionMesh(DeviceInfo info) {
        JSONObject d = inRange(info, "APP_FOUND_BLE_MESH_DEVICE");
        if (d == null || d.getBooleanValue("provisioned")) {
            return new DCErrorCode("101603", "mesh device not in range");
        }
        d.put("provisioned", true);
        meshsdk.MeshNetwork.getInstance().join(d.getString("mac"));
        if (info.deviceName == null && info.mac == null) {
            info.deviceName = d.getString("deviceName");
            info.mac = d.getString("mac");
        }
        return null;
    }
}

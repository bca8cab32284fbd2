// Stand-in for the linksdk thing model's device service: Wi-Fi status of combo devices, sub-device
// bind notice and Breeze sub-device login, kept in the device shadow and the in-process cloud.
package com.aliyun.alink.linksdk.tmp.service;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr;
import com.aliyun.alink.linksdk.tmp.data.SubDevInfo;
import com.aliyun.alink.linksdk.tmp.device.deviceshadow.DeviceShadowMgr;
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;
import com.aliyun.iot.cloudstub.Cloud;
import com.aliyun.iot.cloudstub.CloudResponse;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DevService {
    public interface ServiceListener {
        void onComplete(boolean isSuccess, Object data);
    }

    public interface ServiceListenerEx {
        void onComplete(boolean isSuccess, String data);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static TmpEnum.DeviceWifiStatus getWifiStatus(String iotId) {
        return DeviceShadowMgr.getInstance().wifiStatusOf(iotId);
    }

    public static void setWifiStatus(String iotId, TmpEnum.DeviceWifiStatus status, ServiceListenerEx listener) {
        DeviceShadowMgr.getInstance().setWifiStatus(iotId, status);
        if (listener != null) {
            MAIN.post(() -> listener.onComplete(true, DeviceShadowMgr.getInstance().getDeviceWifiStatus(iotId)));
        }
    }

    /** Whether a net type bit set (TmpEnum.DeviceNetType values) holds both Wi-Fi and Bluetooth. */
    public static boolean isDeviceWifiAndBleCombo(int netType) {
        return (netType & TmpEnum.DeviceNetType.NET_WIFI.getValue()) != 0
                && (netType & TmpEnum.DeviceNetType.NET_BT.getValue()) != 0;
    }

    public static boolean isDeviceWifiAndBleCombo(String iotId) {
        String types = DeviceShadowMgr.getInstance().getDeviceSupportedNetTypesByIotId(iotId);
        if (types == null) {
            return false;
        }
        return isDeviceWifiAndBleCombo(TmpEnum.DeviceNetType.formatDeviceNetType(
                JSONObject.parseObject(types).getJSONArray("data")));
    }

    /** Tells the thing model a sub-device was bound: its shadow is refreshed from the cloud. */
    public static void notifySubDeviceBinded(SubDevInfo info, ServiceListener listener) {
        CloudResponse r = Cloud.get().handle("/thing/info/get", "1.0.0",
                Collections.singletonMap("iotId", info == null ? null : info.iotId));
        if (r.getCode() == 200) {
            DeviceShadowMgr.getInstance().refreshDeviceShadow(info.iotId, null, null);
        }
        if (listener != null) {
            MAIN.post(() -> listener.onComplete(r.getCode() == 200, r.getCode() == 200 ? r.getData() : r.getMessage()));
        }
    }

    /**
     * Logs a Breeze (BLE) sub-device in: the device in range with this MAC (the device center's
     * stand-in devices, LocalDeviceMgr) answers with its product key and device name and tells the
     * cloud its MAC; a device the cloud already knows by its MAC answers the same way. Any other
     * MAC fails.
     */
    public static void breezeSubDevLogin(String productKey, String mac, ServiceListener listener) {
        JSONObject d = LocalDeviceMgr.getInstance().find(productKey, null, mac);
        if (d != null) {
            Cloud.get().deviceLogsIn(d.getString("productKey"), d.getString("deviceName"), d.getString("mac"));
        } else {
            CloudResponse r = Cloud.get().handle("/thing/info/getByMac", "1.0.0",
                    Collections.singletonMap("mac", mac));
            d = r.getCode() == 200 ? (JSONObject) com.alibaba.fastjson.JSON.toJSON(r.getData()) : null;
        }
        final Map<String, Object> bundle = new HashMap<>();
        if (d != null) {
            bundle.put("bundlekey_productkey", d.getString("productKey") == null ? productKey : d.getString("productKey"));
            bundle.put("bundlekey_devicename", d.getString("deviceName"));
        }
        if (listener != null) {
            MAIN.post(() -> listener.onComplete(!bundle.isEmpty(), bundle.isEmpty() ? "no device " + mac + " in range" : bundle));
        }
    }
}

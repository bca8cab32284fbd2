/*
 * Builds string maps that describe a device and an OTA step, then logs them together as JSON at
 * info level.
 */
package com.alibaba.ailabs.iot.aisbase;

import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;
import com.alibaba.ailabs.tg.utils.LogUtils;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * Business logging of the BLE SDK (device, action, progress, error) to the log.
 */
public class UTLogUtils {
    private static final String TAG = "[aisbase]UT";

    public static Map<String, String> buildDeviceInfo(BluetoothDeviceWrapper device) {
        Map<String, String> info = new HashMap<>();
        // A null device yields an empty map; the pid is added only when advertising data was
        // attached to the device.
        if (device != null) {
            info.put("mac", device.getAddress());
            if (device.getAisManufactureDataADV() != null) {
                info.put("pid", device.getAisManufactureDataADV().getPidStr());
            }
        }
        return info;
    }

    public static Map<String, String> buildOtaBusInfo(String action, int progress, int code, String desc) {
        Map<String, String> info = new HashMap<>();
        info.put("action", action);
        // Numbers are stored as decimal strings, so progress 100 becomes "100".
        info.put("progress", String.valueOf(progress));
        info.put("code", String.valueOf(code));
        info.put("desc", desc);
        return info;
    }

    public static void updateBusInfo(String category, Map<String, String> deviceInfo, Map<String, String> busInfo) {
        // The line is the category, then the device map and the business map as two JSON objects,
        // separated by spaces.
        LogUtils.i(TAG, category + " " + JSON.toJSONString(deviceInfo) + " " + JSON.toJSONString(busInfo));
    }
}

/*
 * Logs one step by building device info from the wrapper and bus info from the action, code and
 * description; the second bus-info argument is always 0.
 */
package com.alibaba.ailabs.iot.aisbase.utils.ut;

import com.alibaba.ailabs.iot.aisbase.UTLogUtils;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;

/**
 * Business logging of one step (start, success, error) of a BLE action.
 */
public class UTUtil {

    public static void updateBusInfo(String category, BluetoothDeviceWrapper device, String action, int code, String desc) {
        UTLogUtils.updateBusInfo(category, UTLogUtils.buildDeviceInfo(device),
                UTLogUtils.buildOtaBusInfo(action, 0, code, desc));
    }
}

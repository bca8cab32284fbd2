/*
 * Reports whether Bluetooth may be usable: checkBlue returns false only when a default adapter
 * exists and its state is STATE_OFF.
 */
package com.aliyun.iot.utils;

import android.bluetooth.BluetoothAdapter;

import com.aliyun.alink.linksdk.tools.ALog;

public class DeviceNearCompetenceUtils {

    public static final String TAG = "DeviceNearCompetenceUtils";

    public static boolean checkBlue() {
        BluetoothAdapter blueAdapter = BluetoothAdapter.getDefaultAdapter();
        if (null != blueAdapter) {
            int blueAdapterState = blueAdapter.getState();
            ALog.d(TAG, "bule state->" + blueAdapterState);
            if (BluetoothAdapter.STATE_OFF == blueAdapterState) {
                ALog.d(TAG, "blue off");
                return false;
            }
            return true;
        } else {
            ALog.d(TAG, "blueAdapter->null");
        }
        return true;
    }
}

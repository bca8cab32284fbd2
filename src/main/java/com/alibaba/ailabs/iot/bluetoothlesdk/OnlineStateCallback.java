/*
 * Logs each online-state event and passes it to the device's mGenieBLEDeviceCallback as
 * onlineStateChanged. Nothing is passed on when that callback is null, and failures are ignored.
 */
package com.alibaba.ailabs.iot.bluetoothlesdk;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.bluetoothlesdk.log.BleLog;

public class OnlineStateCallback implements IActionListener<Boolean> {
    public final GenieBLEDevice device;

    public OnlineStateCallback(GenieBLEDevice device) {
        this.device = device;
    }

    @Override
    public void onSuccess(Boolean online) {
        BleLog.debug(GenieBLEDevice.TAG, "Online event: " + online);
        if (device.mGenieBLEDeviceCallback != null) {
            device.mGenieBLEDeviceCallback.onlineStateChanged(online);
        }
    }

    @Override
    public void onFailure(int errorCode, String errorDesc) {
    }
}

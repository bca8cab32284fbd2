/*
 * Disconnect callback that only writes debug logs. Neither success nor failure changes device
 * state or notifies anyone, so code that needs the outcome must pass a different listener.
 */
package com.alibaba.ailabs.iot.bluetoothlesdk;

import android.bluetooth.BluetoothDevice;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.bluetoothlesdk.log.BleLog;

public class DisconnectCallback implements IActionListener<BluetoothDevice> {
    public final GenieBLEDevice device;

    public DisconnectCallback(GenieBLEDevice device) {
        this.device = device;
    }

    @Override
    public void onSuccess(BluetoothDevice bluetoothDevice) {
        BleLog.debug(GenieBLEDevice.TAG, "BLE device disconnection successful.");
    }

    @Override
    public void onFailure(int errorCode, String errorDesc) {
        BleLog.debug(GenieBLEDevice.TAG, "BLE device disconnection failed, i:" + errorCode + " s:" + errorDesc);
    }
}

/*
 * Connection callback that acts only on failure. It logs the code and description, then calls
 * device.nextRequest(true, null), the same call AuthCallback makes after a successful auth.
 * Success does nothing.
 */
package com.alibaba.ailabs.iot.bluetoothlesdk;

import android.bluetooth.BluetoothDevice;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.bluetoothlesdk.log.BleLog;

public class ConnectFailureCallback implements IActionListener<BluetoothDevice> {
    public final GenieBLEDevice device;

    public ConnectFailureCallback(GenieBLEDevice device) {
        this.device = device;
    }

    @Override
    public void onSuccess(BluetoothDevice bluetoothDevice) {
    }

    @Override
    public void onFailure(int errorCode, String errorDesc) {
        BleLog.error(GenieBLEDevice.TAG, "Connection failed(" + errorCode + "," + errorDesc + ")");
        device.nextRequest(true, null);
    }
}

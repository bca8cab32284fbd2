/*
 * Forwards connection results to the device's mConnectionListener. A success is passed on only
 * when the device is not in safety mode. A failure is always passed on.
 */
package com.alibaba.ailabs.iot.bluetoothlesdk;

import android.bluetooth.BluetoothDevice;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;

public class ConnectCallback implements IActionListener<BluetoothDevice> {
    public final GenieBLEDevice device;

    public ConnectCallback(GenieBLEDevice device) {
        this.device = device;
    }

    @Override
    public void onSuccess(BluetoothDevice bluetoothDevice) {
        // In safety mode this callback does not report success to the listener.
        if (!device.isIsSafetyMode()) {
            device.mConnectionListener.onSuccess(bluetoothDevice);
        }
    }

    @Override
    public void onFailure(int errorCode, String errorDesc) {
        device.mConnectionListener.onFailure(errorCode, errorDesc);
    }
}

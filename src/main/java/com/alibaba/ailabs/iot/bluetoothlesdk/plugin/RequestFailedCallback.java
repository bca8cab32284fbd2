/*
 * Adapts a failed BLE request into a failure on an IActionListener.
 */
package com.alibaba.ailabs.iot.bluetoothlesdk.plugin;

import aisble.callback.FailCallback;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;

public class RequestFailedCallback implements FailCallback {
    public final BlePlugin plugin;
    public final IActionListener listener;

    public RequestFailedCallback(BlePlugin plugin, IActionListener listener) {
        this.plugin = plugin;
        this.listener = listener;
    }

    @Override
    public void onRequestFailed(@NonNull BluetoothDevice device, int status) {
        // The BLE status is used directly as the error code with an empty description, so status 8
        // arrives as onFailure(8, "").
        listener.onFailure(status, "");
    }
}

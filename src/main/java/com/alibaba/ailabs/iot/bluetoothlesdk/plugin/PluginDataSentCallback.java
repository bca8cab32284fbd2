/*
 * Implements the BLE data-sent hook as a no-op: the device and the sent data are ignored, and the
 * stored plugin is not consulted.
 */
package com.alibaba.ailabs.iot.bluetoothlesdk.plugin;

import aisble.callback.DataSentCallback;
import aisble.data.Data;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

public class PluginDataSentCallback implements DataSentCallback {
    public final BlePlugin plugin;

    public PluginDataSentCallback(BlePlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onDataSent(@NonNull final BluetoothDevice device, @NonNull final Data data) {
    }
}

/*
 * Adds nothing to its base class; only its type sets it apart from a connectable GenieBLEDevice.
 */
package com.alibaba.ailabs.iot.bluetoothlesdk.adv;

import android.bluetooth.BluetoothDevice;

import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;

/**
 * A broadcast-only BLE device: it takes no connection, its status comes in its advertisements.
 */
public class GenieBLEAdvDevice extends BluetoothDeviceWrapper {

    public GenieBLEAdvDevice(BluetoothDevice device, String address) {
        super(device, address);
    }
}

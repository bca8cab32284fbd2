/*
 * Wraps a scan result's Bluetooth device and caches its address at construction; when the result
 * has no device, both getters return null.
 */
package com.alibaba.ailabs.iot.mesh.bean;

import android.bluetooth.BluetoothDevice;

import aisscanner.ScanResult;

/**
 * A mesh proxy found by a scan: its Bluetooth device and address.
 */
public class ExtendedBluetoothDevice {
    private final BluetoothDevice device;
    private final String address;

    public ExtendedBluetoothDevice(ScanResult result) {
        this.device = result.getDevice();
        this.address = device != null ? device.getAddress() : null;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getAddress() {
        return address;
    }
}

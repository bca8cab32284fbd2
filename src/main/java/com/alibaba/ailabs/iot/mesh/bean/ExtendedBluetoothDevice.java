package com.alibaba.ailabs.iot.mesh.bean;

import android.bluetooth.BluetoothDevice;

import aisscanner.ScanResult;

/**
 * A mesh proxy found by a scan: its Bluetooth device, address and signal.
 */
public class ExtendedBluetoothDevice {
    private final BluetoothDevice device;
    private final String address;
    private final int rssi;

    public ExtendedBluetoothDevice(ScanResult result) {
        this.device = result.getDevice();
        this.address = device != null ? device.getAddress() : null;
        this.rssi = result.getRssi();
    }

    public ExtendedBluetoothDevice(BluetoothDevice device, String address) {
        this.device = device;
        this.address = address;
        this.rssi = 0;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getAddress() {
        return address;
    }

    public int getRssi() {
        return rssi;
    }
}

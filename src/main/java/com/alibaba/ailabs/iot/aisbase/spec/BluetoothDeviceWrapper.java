/*
 * Pairs an Android BluetoothDevice with its address, both fixed at construction. It also holds the
 * AIS advertisement data, which is set afterwards and stays null until then. GenieBLEAdvReceiver
 * checks it for null before reading the pid.
 */
package com.alibaba.ailabs.iot.aisbase.spec;

import android.bluetooth.BluetoothDevice;

/**
 * A found BLE device with the AIS manufacturer data of its advertisement.
 */
public class BluetoothDeviceWrapper {
    protected final BluetoothDevice mBluetoothDevice;
    protected final String mAddress;
    protected AISManufacturerADData mAisManufactureDataADV;

    public BluetoothDeviceWrapper(BluetoothDevice device, String address) {
        this.mBluetoothDevice = device;
        this.mAddress = address;
    }

    public BluetoothDevice getBluetoothDevice() {
        return mBluetoothDevice;
    }

    public String getAddress() {
        return mAddress;
    }

    public AISManufacturerADData getAisManufactureDataADV() {
        return mAisManufactureDataADV;
    }

    public void setAisManufactureDataADV(AISManufacturerADData data) {
        this.mAisManufactureDataADV = data;
    }
}

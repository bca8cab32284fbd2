/*
 * GenieBLEDeviceManager's scan factory builds devices only for BASIC and returns null for BEACON.
 */
package com.alibaba.ailabs.iot.aisbase.spec;

/**
 * What a found device is: a connectable BLE device or a broadcast-only (advertising) device.
 */
public enum BluetoothDeviceSubtype {
    BASIC,
    BEACON
}

/*
 * onStartScan fires when a scan begins, onAliBLEDeviceFound once per matching advertisement with
 * its subtype, and onStopScan when the scan ends.
 */
package com.alibaba.ailabs.iot.aisbase.callback;

import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceSubtype;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;

/**
 * Scan events for devices that advertise the AIS manufacturer data.
 */
public interface ILeScanCallback {
    void onStartScan();

    void onAliBLEDeviceFound(BluetoothDeviceWrapper device, BluetoothDeviceSubtype subtype);

    void onStopScan();
}

/*
 * Scan callback that passes the first GenieBLEDevice seen during a scan to the listener and stops
 * the scan. The manager's mGetRemoteAnyoneDeviceSuccess flag works as a one-shot latch that this
 * callback shares with onStopScan, which reports failure when the scan ended with the flag still
 * false.
 */
package com.alibaba.ailabs.iot.bluetoothlesdk;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.callback.ILeScanCallback;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceSubtype;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;

public class AnyDeviceScanCallback implements ILeScanCallback {
    public final GenieBLEDeviceManager manager;
    public final IActionListener listener;

    public AnyDeviceScanCallback(GenieBLEDeviceManager manager, IActionListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onAliBLEDeviceFound(BluetoothDeviceWrapper aliBLEDevice,
                                    BluetoothDeviceSubtype bluetoothDeviceSubtype) {
        // Once a device has been delivered, later scan results are dropped, so a second device
        // cannot reach the listener while the flag stays set.
        if (manager.mGetRemoteAnyoneDeviceSuccess) {
            return;
        }

        if (aliBLEDevice instanceof GenieBLEDevice) {
            // The flag is set before stopScan, so if stopping triggers onStopScan, that method
            // sees success and sends no failure.
            manager.mGetRemoteAnyoneDeviceSuccess = true;
            manager.mBLEScanProxy.stopScan(this);
            if (listener != null) {
                listener.onSuccess((GenieBLEDevice) aliBLEDevice);
            }
        }
    }

    @Override
    public void onStartScan() {
    }

    @Override
    public void onStopScan() {
        // The manager's reference to this callback is cleared whether or not a device was found;
        // failure -5 goes out only when no device set the flag.
        manager.mGetRemoteAnyoneLeScanCallback = null;
        if (!manager.mGetRemoteAnyoneDeviceSuccess) {
            if (listener != null) {
                listener.onFailure(-5, "Scanning device failed");
            }
        }
    }
}

package com.alibaba.ailabs.iot.bluetoothlesdk;

import android.text.TextUtils;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.callback.ILeScanCallback;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceSubtype;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;

/**
 * Scan callback that stops the scan at the first GenieBLEDevice whose advertised PID equals the
 * requested pid, or at the first GenieBLEDevice of any kind when pid is null or empty, and passes
 * it to the listener. The manager's mGetRemoteSpecifiedPIDDeviceSuccess flag works as a latch
 * shared with onStopScan. That method clears the manager's callback reference and reports failure
 * -5 when no device matched.
 */
public class PidScanCallback implements ILeScanCallback {
    public final GenieBLEDeviceManager manager;
    public final String pid;
    public final IActionListener listener;

    public PidScanCallback(GenieBLEDeviceManager manager, String pid, IActionListener listener) {
        this.manager = manager;
        this.pid = pid;
        this.listener = listener;
    }

    @Override
    public void onAliBLEDeviceFound(BluetoothDeviceWrapper aliBLEDevice,
                                    BluetoothDeviceSubtype bluetoothDeviceSubtype) {
        if (manager.mGetRemoteSpecifiedPIDDeviceSuccess) {
            return;
        }

        if (aliBLEDevice instanceof GenieBLEDevice) {
            // If PID is given, check if PID keeps the same.
            if (!TextUtils.isEmpty(pid)) {
                // The comparison is exact and case-sensitive. For example, pid "ABC" skips a
                // device advertising "abc", and scanning goes on.
                String devicePID = aliBLEDevice.getAisManufactureDataADV().getPidStr();
                if (!pid.equals(devicePID)) {
                    return;
                }
            }

            // The latch is set before stopScan, so a stop event raised during that call sees
            // success.
            manager.mGetRemoteSpecifiedPIDDeviceSuccess = true;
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
        manager.mGetRemoteSpecifiedPIDLeScanCallback = null;
        if (!manager.mGetRemoteSpecifiedPIDDeviceSuccess) {
            if (listener != null) {
                listener.onFailure(-5, "Scanning device failed");
            }
        }
    }
}

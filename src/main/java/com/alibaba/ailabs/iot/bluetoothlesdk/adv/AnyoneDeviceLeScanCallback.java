/*
 * Watches a BLE scan and hands the first GenieBLEAdvDevice it sees to the listener, then stops the
 * scan. A success flag kept on the shared device manager stops later sightings from notifying
 * again. onStopScan reads the same flag and reports failure code -5 when the scan ended with no
 * match.
 */
package com.alibaba.ailabs.iot.bluetoothlesdk.adv;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.callback.ILeScanCallback;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceSubtype;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;

/**
 * 扫描任意一个 Genie 广播设备，找到后停止扫描并回调
 */
public class AnyoneDeviceLeScanCallback implements ILeScanCallback {

    public final GenieBLEAdvDeviceManager deviceManager;
    public final IActionListener listener;

    public AnyoneDeviceLeScanCallback(GenieBLEAdvDeviceManager deviceManager, IActionListener iActionListener) {
        this.deviceManager = deviceManager;
        listener = iActionListener;
    }

    @Override
    public void onStartScan() {

    }

    @Override
    public void onAliBLEDeviceFound(BluetoothDeviceWrapper device, BluetoothDeviceSubtype deviceSubtype) {
        // Once the manager's flag is set, every later device from this scan returns here, so the
        // listener gets at most one success.
        if (deviceManager.mGetRemoteAnyoneDeviceSuccess) {//避免通知多次
            return;
        }

        if (device instanceof GenieBLEAdvDevice) {
            // The flag is set before stopScan, so if onStopScan runs inside stopScan it already
            // sees success and sends no failure.
            deviceManager.mGetRemoteAnyoneDeviceSuccess = true;
            deviceManager.mBLEScanProxy.stopScan(this);//停止扫描
            if (null != listener) {
                listener.onSuccess((GenieBLEAdvDevice) device);
            }
        }
    }

    @Override
    public void onStopScan() {
        // The manager's callback reference is cleared on every stop, whether or not a device was
        // found.
        deviceManager.mGetRemoteAnyoneLeScanCallback = null;

        if (!deviceManager.mGetRemoteAnyoneDeviceSuccess) {
            if (null != listener) {
                listener.onFailure(-5, "Scanning device failed");
            }
        }
    }

}

/*
 * Watches a BLE scan for a GenieBLEAdvDevice whose manufacturer-data PID string equals pid, or for
 * any such device when pid is null or empty. The first match sets a success flag on the shared
 * device manager, stops the scan and is passed to the listener. The flag blocks repeat
 * notifications. When the scan stops, the manager's callback reference is cleared, and the
 * listener gets failure -5 if nothing matched.
 */
package com.alibaba.ailabs.iot.bluetoothlesdk.adv;

import android.text.TextUtils;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.callback.ILeScanCallback;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceSubtype;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;

/**
 * 扫描指定 PID 的 Genie 广播设备（PID 为空时匹配任意设备），找到后停止扫描并回调
 */
public class SpecifiedPidLeScanCallback implements ILeScanCallback {

    public final GenieBLEAdvDeviceManager deviceManager;
    public final IActionListener listener;
    public final String pid;

    public SpecifiedPidLeScanCallback(GenieBLEAdvDeviceManager deviceManager, String specifiedPid, IActionListener iActionListener) {
        this.deviceManager = deviceManager;
        pid = specifiedPid;
        listener = iActionListener;
    }

    @Override
    public void onStartScan() {
    }

    @Override
    public void onAliBLEDeviceFound(BluetoothDeviceWrapper device, BluetoothDeviceSubtype deviceSubtype) {
        if (deviceManager.mGetRemoteSpecifiedPIDDeviceSuccess) {//避免通知多次
            return;
        }

        if (device instanceof GenieBLEAdvDevice) {

            // With pid "A" and a device PID of "B", this returns and the scan goes on. With a null
            // or empty pid, the first Genie device is accepted.
            if (!TextUtils.isEmpty(pid) && !pid.equals(device.getAisManufactureDataADV().getPidStr())) {
                return;
            }

            // Setting the flag before stopScan keeps onStopScan from reporting failure if stopScan
            // calls it synchronously.
            deviceManager.mGetRemoteSpecifiedPIDDeviceSuccess = true;
            deviceManager.mBLEScanProxy.stopScan(this);//停止扫描
            if (null != listener) {
                listener.onSuccess((GenieBLEAdvDevice) device);
            }
        }
    }

    @Override
    public void onStopScan() {
        deviceManager.mGetRemoteSpecifiedPIDLeScanCallback = null;

        // A failure is sent only when the scan stopped with no matching device.
        if (!deviceManager.mGetRemoteSpecifiedPIDDeviceSuccess) {
            if (null != listener) {
                listener.onFailure(-5, "Scanning device failed");
            }
        }
    }
}

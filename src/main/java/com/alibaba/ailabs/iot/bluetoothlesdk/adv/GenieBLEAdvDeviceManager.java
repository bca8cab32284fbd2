package com.alibaba.ailabs.iot.bluetoothlesdk.adv;

import android.content.Context;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.callback.ILeScanCallback;
import com.alibaba.ailabs.iot.aisbase.scanner.BLEScannerProxy;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceSubtype;

/**
 * Finds broadcast-only BLE devices: the first one around or the first of a product.
 */
public class GenieBLEAdvDeviceManager {
    public final BLEScannerProxy mBLEScanProxy = new BLEScannerProxy();
    public boolean mGetRemoteAnyoneDeviceSuccess;
    public ILeScanCallback mGetRemoteAnyoneLeScanCallback;
    public boolean mGetRemoteSpecifiedPIDDeviceSuccess;
    public ILeScanCallback mGetRemoteSpecifiedPIDLeScanCallback;

    private final BLEScannerProxy.DeviceFactory mFactory = (result, adData, subtype) -> {
        if (subtype != BluetoothDeviceSubtype.BEACON) {
            return null;
        }
        byte[] mac = adData.getMacAddress();
        String address = result.getDevice() != null ? result.getDevice().getAddress()
                : String.format("%02X:%02X:%02X:%02X:%02X:%02X", mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]);
        return new GenieBLEAdvDevice(result.getDevice(), address);
    };

    public void getRemoteAnyoneDevice(Context context, long timeoutMillis, IActionListener<GenieBLEAdvDevice> listener) {
        mGetRemoteAnyoneDeviceSuccess = false;
        mGetRemoteAnyoneLeScanCallback = new AnyoneDeviceLeScanCallback(this, listener);
        mBLEScanProxy.startScan(mGetRemoteAnyoneLeScanCallback, timeoutMillis, mFactory);
    }

    public void getRemoteDeviceWithPid(Context context, String pid, long timeoutMillis, IActionListener<GenieBLEAdvDevice> listener) {
        mGetRemoteSpecifiedPIDDeviceSuccess = false;
        mGetRemoteSpecifiedPIDLeScanCallback = new SpecifiedPidLeScanCallback(this, pid, listener);
        mBLEScanProxy.startScan(mGetRemoteSpecifiedPIDLeScanCallback, timeoutMillis, mFactory);
    }
}

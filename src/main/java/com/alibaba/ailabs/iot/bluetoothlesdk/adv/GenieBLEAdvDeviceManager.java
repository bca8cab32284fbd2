/*
 * Holds its own scanner and, as public fields, a success flag and a scan callback for each of two
 * searches. The class itself runs no scan and reads none of these fields.
 */
package com.alibaba.ailabs.iot.bluetoothlesdk.adv;

import com.alibaba.ailabs.iot.aisbase.callback.ILeScanCallback;
import com.alibaba.ailabs.iot.aisbase.scanner.BLEScannerProxy;

/**
 * The scan state of a search for broadcast-only BLE devices, which its scan callbacks read and set.
 */
public class GenieBLEAdvDeviceManager {
    public final BLEScannerProxy mBLEScanProxy = new BLEScannerProxy();
    public boolean mGetRemoteAnyoneDeviceSuccess;
    public ILeScanCallback mGetRemoteAnyoneLeScanCallback;
    public boolean mGetRemoteSpecifiedPIDDeviceSuccess;
    public ILeScanCallback mGetRemoteSpecifiedPIDLeScanCallback;
}

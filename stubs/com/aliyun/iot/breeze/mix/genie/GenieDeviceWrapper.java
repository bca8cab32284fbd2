// Stand-in for the Breeze BLE SDK's wrapper of a Genie (AIS) BLE device, so that the mixed device
// handle can talk to it.
package com.aliyun.iot.breeze.mix.genie;

import android.content.Context;

import com.alibaba.ailabs.iot.bluetoothlesdk.GenieBLEDevice;

public class GenieDeviceWrapper {
    private final GenieBLEDevice device;
    private final Context context;

    public GenieDeviceWrapper(GenieBLEDevice device, Context context) {
        this.device = device;
        this.context = context;
    }

    public GenieBLEDevice getDevice() {
        return device;
    }

    public Context getContext() {
        return context;
    }
}

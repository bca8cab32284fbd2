// Stand-in for the Breeze BLE SDK's mixed (Breeze/Genie) device delegate: keeps which stand-in
// devices have an open link and closes them. This host has no radio; opening belongs to the
// thing model's own helper.
package com.aliyun.iot.breeze.mix;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MixBleDelegate {
    private static final MixBleDelegate INSTANCE = new MixBleDelegate();
    private final Set<String> open = ConcurrentHashMap.newKeySet();

    public static MixBleDelegate getInstance() {
        return INSTANCE;
    }

    /** Closes the link to the device with this MAC; the callback hears it is disconnected. */
    public void close(String mac, ConnectionCallback callback) {
        boolean wasOpen = mac != null && open.remove(mac.toUpperCase());
        if (callback != null && wasOpen) {
            callback.onConnectionStateChange(new MixBleDevice(mac), android.bluetooth.BluetoothGatt.STATE_DISCONNECTED, 0);
        }
    }
}

// Stand-in for the Breeze BLE SDK's device handle (its MAC).
package com.aliyun.iot.breeze.mix;

public class MixBleDevice {
    private final String mac;

    public MixBleDevice(String mac) {
        this.mac = mac;
    }

    public String getMacAddress() {
        return mac;
    }
}

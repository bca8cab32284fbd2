// Stand-in for the Breeze BLE SDK's connection state callback.
package com.aliyun.iot.breeze.mix;

public interface ConnectionCallback {
    void onConnectionStateChange(MixBleDevice device, int state, int status);
}

/*
 * GenieBLEDevice calls onChannelStateChanged on every state change, after storing the new state.
 */
package com.alibaba.ailabs.iot.bluetoothlesdk;

import com.alibaba.ailabs.iot.aisbase.channel.LayerState;

/**
 * Link and online state changes of a BLE device.
 */
public interface IGenieBLEDeviceCallback {
    void onlineStateChanged(boolean isOnlineState);

    void onChannelStateChanged(LayerState stateCode);
}

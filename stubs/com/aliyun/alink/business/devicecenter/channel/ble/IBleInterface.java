// Stand-in for the device-center SDK's BLE channel interfaces (scan, connection, receive and action
// callbacks, channel states, the connected device handle).
package com.aliyun.alink.business.devicecenter.channel.ble;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;

public interface IBleInterface {
    enum BleChannelState {
        CONNECTED,
        AUTH_SUCCESSFUL,
        AUTH_FAILED,
        DISCONNECTED
    }

    interface IBleChannelDevice {
    }

    interface IBleScanCallback {
        void onBLEDeviceFound(DeviceInfo deviceInfo);

        void onStartScan();

        void onStopScan();
    }

    interface IBleConnectionCallback {
        void onChannelStateChanged(IBleChannelDevice device, BleChannelState state);
    }

    interface IBleReceiverCallback {
        void onDataReceived(byte[] data);
    }

    interface IBleActionCallback {
        void onResponse(int responseCode, byte[] data);
    }
}

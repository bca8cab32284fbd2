/*
 * Handles the result of device authentication. On success it takes a session key from the returned
 * bytes, turns on AES encryption with that key in every installed plugin, announces
 * AUTH_SUCCESSFUL and calls device.nextRequest(true, null). On failure it announces AUTH_FAILED
 * and disconnects through the transmission layer, ignoring the disconnect outcome. Intermediate
 * states reported by onState are copied into the device's bleConnectState.
 */
package com.alibaba.ailabs.iot.bluetoothlesdk;

import com.alibaba.ailabs.iot.aisbase.callback.IDetailActionListener;
import com.alibaba.ailabs.iot.aisbase.channel.LayerState;
import com.alibaba.ailabs.iot.aisbase.plugin.IPlugin;
import com.alibaba.ailabs.iot.bluetoothlesdk.log.BleLog;

import java.util.Arrays;

public class AuthCallback implements IDetailActionListener<byte[]> {
    public final GenieBLEDevice device;

    public AuthCallback(GenieBLEDevice device) {
        this.device = device;
    }

    @Override
    public void onSuccess(byte[] authData) {
        // The first 16 bytes are the session key
        byte[] sessionKey = Arrays.copyOfRange(authData, 0, 16);
        // Every plugin gets the same key, and this happens before the state is announced and
        // before nextRequest runs.
        for (IPlugin installedPlugin : device.mInstalledPlugins) {
            installedPlugin.enableAESEncryption(sessionKey);
        }

        device.notifyConnectionState(LayerState.AUTH_SUCCESSFUL);
        device.nextRequest(true, null);
    }

    @Override
    public void onFailure(int errorCode, String errorDesc) {
        BleLog.debug(GenieBLEDevice.TAG, "Auth failed, errorCode: " + errorCode
                + ", errorDesc: " + errorDesc);
        device.notifyConnectionState(LayerState.AUTH_FAILED);
        device.mChannelManager.getTransmissionLayer().disconnectDevice(
                new DisconnectNoopCallback(this));
    }

    @Override
    public void onState(int state, String message, Object data) {
        BleLog.debug(GenieBLEDevice.TAG, "connect onState() called with: i = [" + state + "], s = [" + message + "], o = ["
                + data + "]");
        device.bleConnectState = state;
    }
}

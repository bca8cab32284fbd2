package com.alibaba.ailabs.iot.bluetoothlesdk;

import android.bluetooth.BluetoothDevice;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;

/**
 * Disconnect callback used after a failed auth. It keeps the AuthCallback that created it but
 * ignores both success and failure.
 */
public class DisconnectNoopCallback implements IActionListener<BluetoothDevice> {
    public final AuthCallback authCallback;

    public DisconnectNoopCallback(AuthCallback authCallback) {
        this.authCallback = authCallback;
    }

    @Override
    public void onSuccess(BluetoothDevice bluetoothDevice) {
    }

    @Override
    public void onFailure(int errorCode, String errorDesc) {
    }
}

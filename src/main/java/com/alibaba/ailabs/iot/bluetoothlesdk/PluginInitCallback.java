/*
 * Callback for plugin initialization that reports into an OTA action listener. A failure is passed
 * straight to that listener, which must be non-null. Success only logs and starts nothing.
 */
package com.alibaba.ailabs.iot.bluetoothlesdk;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.plugin.ota.IOTAPlugin;
import com.alibaba.ailabs.iot.bluetoothlesdk.log.BleLog;

public class PluginInitCallback implements IActionListener {
    public final GenieBLEDevice device;
    public final IOTAPlugin.IOTAActionListener listener;

    public PluginInitCallback(GenieBLEDevice device, IOTAPlugin.IOTAActionListener listener) {
        this.device = device;
        this.listener = listener;
    }

    @Override
    public void onFailure(int errorCode, String errorDesc) {
        listener.onFailed(errorCode, errorDesc);
    }

    @Override
    public void onSuccess(Object result) {
        BleLog.debug(GenieBLEDevice.TAG, "on Success of makeSurePluginIsInitialized");
    }
}

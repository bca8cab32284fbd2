/*
 * Receives the network reply to a bind request for a BLE device. On success it marks the plugin as
 * bound and then tells the caller; on failure it only tells the caller.
 */
package com.alibaba.ailabs.iot.bluetoothlesdk.plugin;

import com.alibaba.ailabs.iot.bluetoothlesdk.UTLoggingListener;
import com.alibaba.ailabs.iot.bluetoothlesdk.log.BleLog;

import datasource.NetworkCallback;

public class BindRequestCallback implements NetworkCallback<String> {
    public final BlePlugin plugin;
    public final UTLoggingListener callback;

    public BindRequestCallback(BlePlugin plugin, UTLoggingListener callback) {
        this.plugin = plugin;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String data) {
        BleLog.debug(BlePlugin.getTag(), "request bind BLE device success");
        // The state is updated before the caller is notified, so a listener that reads the bind
        // state inside onSuccess already sees true.
        BlePlugin.updateBindState(plugin,true);
        callback.onSuccess(true);
    }

    @Override

    public void onFailure(String errorCode, String errorMessage) {
        BleLog.error(BlePlugin.getTag(), "request bind BLE device failed, errorMessage: " + errorMessage);
        // Every network failure reaches the caller as -300; the server's own errorCode appears in
        // no call here, and only the message is passed on.
        callback.onFailure(-300, errorMessage);
    }
}

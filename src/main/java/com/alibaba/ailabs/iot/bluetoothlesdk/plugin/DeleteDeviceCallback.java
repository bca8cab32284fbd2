/*
 * Handles the reply to a deleteDevice request. On success the plugin's bind state is cleared
 * before the caller is told; on failure only the caller is told.
 */
package com.alibaba.ailabs.iot.bluetoothlesdk.plugin;

import com.alibaba.ailabs.iot.bluetoothlesdk.UTLoggingListener;
import com.alibaba.ailabs.iot.bluetoothlesdk.log.BleLog;
import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.data.IotDeleteDeviceRespData;

import datasource.NetworkCallback;

/**
 * iot: deleteDevice
 */
public class DeleteDeviceCallback implements NetworkCallback<IotDeleteDeviceRespData.Extensions> {
    public final BlePlugin plugin;
    public final UTLoggingListener callback;

    public DeleteDeviceCallback(BlePlugin plugin, UTLoggingListener callback) {
        this.plugin = plugin;
        this.callback = callback;
    }

    @Override
    public void onSuccess(IotDeleteDeviceRespData.Extensions extensions) {
        BleLog.debug(BlePlugin.getTag(), "deleteDevice request success");
        // Clearing the state first means the caller's onSuccess already observes the device as
        // unbound.
        BlePlugin.updateBindState(plugin,false);
        callback.onSuccess(true);
    }

    @Override
    public void onFailure(String errorCode, String errorMessage) {
        BleLog.error(BlePlugin.getTag(), "deleteDevice request failed, errorMessage: " + errorMessage);
        // All failures reach the caller as -300; only errorMessage is passed on, and the server's
        // errorCode is only absent from the call, not logged.
        callback.onFailure(-300, errorMessage);
    }
}

/*
 * Turns the reply to a devices-status report into a boolean outcome for the caller. The reply body
 * is not inspected, so any success reply counts.
 */
package com.alibaba.ailabs.iot.bluetoothlesdk.plugin;

import com.alibaba.ailabs.iot.bluetoothlesdk.UTLoggingListener;
import com.alibaba.ailabs.iot.bluetoothlesdk.log.BleLog;

import datasource.NetworkCallback;

public class DevicesStatusReportCallback implements NetworkCallback<String> {
    public final BlePlugin plugin;
    public final UTLoggingListener callback;

    public DevicesStatusReportCallback(BlePlugin plugin, UTLoggingListener callback) {
        this.plugin = plugin;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String data) {
        BleLog.debug(BlePlugin.getTag(), "reportDevicesStatus request success");
        callback.onSuccess(true);
    }

    @Override

    public void onFailure(String errorCode, String errorMessage) {
        BleLog.error(BlePlugin.getTag(), "reportDevicesStatus request failed, errorMessage: " + errorMessage);
        // Network failures reach the caller as -300 with the server's message; errorCode is
        // dropped.
        callback.onFailure(-300, errorMessage);
    }
}

/*
 * Logs the outcome of a network request whose String result is otherwise ignored. Neither branch
 * notifies a caller or retries, so a failed report is visible only in the log.
 */
package com.alibaba.ailabs.iot.bluetoothlesdk.plugin;

import com.alibaba.ailabs.iot.bluetoothlesdk.log.BleLog;

import datasource.NetworkCallback;

public class ControlResponseReportCallback implements NetworkCallback<String> {
    public final BlePlugin plugin;

    public ControlResponseReportCallback(BlePlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onSuccess(String data) {
        BleLog.debug(BlePlugin.getTag(), "Report BLE control response successfully");
    }

    @Override

    public void onFailure(String errorCode, String errorMessage) {
        BleLog.error(BlePlugin.getTag(), "Report BLE control response failed(" + errorCode + "," + errorMessage + ")");
    }
}

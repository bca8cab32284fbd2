/*
 * Network callback for progress reports that only logs the outcome at info level. Neither success
 * nor failure changes device state or triggers a retry, and the error code arrives as a string.
 */
package com.alibaba.ailabs.iot.bluetoothlesdk;

import datasource.NetworkCallback;

import com.alibaba.ailabs.iot.bluetoothlesdk.log.BleLog;

public class ProgressReportCallback implements NetworkCallback<Object> {
    public final GenieBLEDevice device;

    public ProgressReportCallback(GenieBLEDevice device) {
        this.device = device;
    }

    @Override
    public void onFailure(String errorCode, String errorMessage) {
        BleLog.info(GenieBLEDevice.TAG, "on Failed report Progress, s: " + errorCode + " , s1: " + errorMessage);
    }

    @Override
    public void onSuccess(Object result) {
        BleLog.info(GenieBLEDevice.TAG, "on Success report Progress: " + result);
    }
}

/*
 * Takes the device version and reports the device as online with it through
 * mBLEInfrastructurePlugin, using the device's online event listener. An Integer version is
 * converted by Utils.adapterToIotServerVersion and a String is sent as is. A failed lookup still
 * reports online, with an empty version.
 */
package com.alibaba.ailabs.iot.bluetoothlesdk;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;

public class OnlineReportCallback implements IActionListener<Object> {
    public final GenieBLEDevice device;

    public OnlineReportCallback(GenieBLEDevice device) {
        this.device = device;
    }

    @Override
    public void onFailure(int errorCode, String errorDesc) {
        // Report online status with an empty version
        device.mBLEInfrastructurePlugin.reportOnlineStatus(
                true, "", device.getOnlineEventListener());
    }

    @Override
    public void onSuccess(Object version) {
        // Any other type, including null, sends no online report.
        if (version instanceof Integer) {
            device.mBLEInfrastructurePlugin.reportOnlineStatus(
                    true, Utils.adapterToIotServerVersion((Integer) version), device.getOnlineEventListener());
        } else if (version instanceof String) {
            device.mBLEInfrastructurePlugin.reportOnlineStatus(
                    true, (String) version, device.getOnlineEventListener());
        }
    }
}

/*
 * Wraps an OTA listener: every event is forwarded to it when it is not null. The two final
 * outcomes are also written as business log entries under the category "ota", along with the
 * device's MAC and product id. Success is logged with progress 100, code 0 and the new version as
 * the description. Failure is logged with progress 0, the error code and its description.
 */
package com.alibaba.ailabs.iot.aisbase;

import com.alibaba.ailabs.iot.aisbase.plugin.ota.IOTAPlugin;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;

/**
 * Passes every OTA result on and writes it to the business log.
 */
public class OTAUTLogDecorator implements IOTAPlugin.IOTAActionListener {
    private final IOTAPlugin.IOTAActionListener listener;
    private final BluetoothDeviceWrapper device;

    public OTAUTLogDecorator(IOTAPlugin.IOTAActionListener listener, BluetoothDeviceWrapper device) {
        this.listener = listener;
        this.device = device;
    }

    @Override
    public void onStateChanged(IOTAPlugin.OTAState state) {
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    @Override
    public void onProgress(int current, int total) {
        if (listener != null) {
            listener.onProgress(current, total);
        }
    }

    @Override
    public void onSuccess(String currentVersion) {
        if (listener != null) {
            // The wrapped listener runs before the log call, so an exception it throws skips the
            // log entry.
            listener.onSuccess(currentVersion);
        }
        UTLogUtils.updateBusInfo("ota", UTLogUtils.buildDeviceInfo(device),
                UTLogUtils.buildOtaBusInfo("success", 100, 0, currentVersion));
    }

    @Override
    public void onFailed(int errorCode, String errorDesc) {
        if (listener != null) {
            listener.onFailed(errorCode, errorDesc);
        }
        UTLogUtils.updateBusInfo("ota", UTLogUtils.buildDeviceInfo(device),
                UTLogUtils.buildOtaBusInfo("error", 0, errorCode, errorDesc));
    }
}

package com.alibaba.ailabs.iot.bluetoothlesdk;

import com.alibaba.ailabs.iot.aisbase.plugin.ota.IOTAPlugin;
import com.alibaba.ailabs.iot.bluetoothlesdk.log.BleLog;

import datasource.implemention.data.DeviceVersionInfo;

/**
 * Wraps an OTA action listener and sends each OTA outcome both to the caller and to the device's
 * progress report. Failure codes from the plugin are mapped to 400xx status codes before they are
 * forwarded, while progress and state changes pass through unchanged. On success, the version held
 * by mBLEInfrastructurePlugin is compared with the reported version, and a match is handled as a
 * failure. mHasOtaActivity is cleared on the onFailed path and in the success branch where the
 * versions differ.
 */
public class OtaResultListener implements IOTAPlugin.IOTAActionListener {
    public final GenieBLEDevice device;
    public final IOTAPlugin.IOTAActionListener listener;

    public OtaResultListener(GenieBLEDevice device, IOTAPlugin.IOTAActionListener listener) {
        this.device = device;
        this.listener = listener;
    }

    @Override
    public void onFailed(int errorCode, String errorDesc) {
        // Cleared before the listener and the progress report run.
        device.mHasOtaActivity = false;
        int statusCode;
        // Maps the plugin error to a status code. For example, -401 and -400 both become 40022, -1
        // and 0 become 40020, and any code not listed, such as 1 or -3, becomes 40030.
        switch (errorCode) {
            case -402:
                statusCode = 40023;
                break;
            case -401:
            case -400:
                statusCode = 40022;
                break;
            case -202:
                statusCode = 40029;
                break;
            case -201:
                statusCode = 40021;
                break;
            case -1:
            case 0:
                statusCode = 40020;
                break;
            case 2:
                statusCode = 40024;
                break;
            case 3:
                statusCode = 40027;
                break;
            case 4:
                statusCode = 40028;
                break;
            case 5:
                statusCode = 40025;
                break;
            case 6:
                statusCode = 40026;
                break;
            default:
                statusCode = 40030;
                break;
        }

        if (this.listener != null) {
            this.listener.onFailed(statusCode, errorDesc);
        }

        // Try to retrieve current version info
        DeviceVersionInfo versionInfo = device.mBLEInfrastructurePlugin.getDeviceVersionInfo();
        String currentVersion = "";
        if (versionInfo != null && versionInfo.getModel() != null) {
            currentVersion = versionInfo.getModel().getVersion();
        }

        device.reportOtaProgress(statusCode, false, currentVersion);
    }

    @Override
    public void onProgress(int current, int total) {
        if (this.listener != null) {
            this.listener.onProgress(current, total);
        }
    }

    @Override
    public void onStateChanged(IOTAPlugin.OTAState otaState) {
        if (this.listener != null) {
            this.listener.onStateChanged(otaState);
        }
    }

    @Override
    public void onSuccess(String reportedCurrentVersion) {
        BleLog.debug(GenieBLEDevice.TAG, "ota success, version: " + reportedCurrentVersion);
        DeviceVersionInfo versionInfo = device.mBLEInfrastructurePlugin.getDeviceVersionInfo();
        String currentVersion = versionInfo != null && versionInfo.getModel() != null
                ? versionInfo.getModel().getVersion() : "";

        // The match ignores case. If the model holds "1.0.2" and the device reports "1.0.2", the
        // version did not change, so 40031 is reported with true and the listener gets onFailed. A
        // null reported version never matches and takes the success branch.
        if (currentVersion.equalsIgnoreCase(reportedCurrentVersion)) {
            device.reportOtaProgress(40031,
                    true, currentVersion);
            if (this.listener != null) {
                this.listener.onFailed(40031,
                        "Inconsistent version");
            }
        } else {
            if (this.listener != null) {
                this.listener.onSuccess(currentVersion);
            }

            // Progress 100 is reported after the listener's onSuccess, and the flag is cleared
            // only in this branch.
            device.reportOtaProgress(100, true, currentVersion);
            device.mHasOtaActivity = false;
        }
    }
}

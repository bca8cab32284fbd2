/*
 * Wraps a firmware download listener. Each event is logged at debug level and then passed to the
 * wrapped listener, which may be null. A failure is also recorded as an "ota" bus-info event,
 * built from the device and an "error" OTA record that holds the code and description. Unlike
 * OtaDownloadListener, completion starts no OTA here; the download path is only logged and
 * forwarded.
 */
package com.alibaba.ailabs.iot.bluetoothlesdk;

import com.alibaba.ailabs.iot.aisbase.UTLogUtils;
import com.alibaba.ailabs.iot.aisbase.plugin.ota.IOTAPlugin;
import com.alibaba.ailabs.iot.bluetoothlesdk.log.BleLog;

public class DownloadLogListener implements IOTAPlugin.IFirmwareDownloadListener {
    public final GenieBLEDevice device;
    public final IOTAPlugin.IFirmwareDownloadListener listener;

    public DownloadLogListener(GenieBLEDevice device, IOTAPlugin.IFirmwareDownloadListener listener) {
        this.device = device;
        this.listener = listener;
    }

    @Override
    public void onComplete(String downloadDir) {
        BleLog.debug(GenieBLEDevice.TAG, "Download Completed (path:" + downloadDir + ")");
        if (listener != null) {
            listener.onComplete(downloadDir);
        }
    }

    @Override
    public void onDownloadStart() {
        BleLog.debug(GenieBLEDevice.TAG, "Download start");
        if (listener != null) {
            listener.onDownloadStart();
        }
    }

    @Override
    public void onFailed(int code, String desc) {
        BleLog.debug(GenieBLEDevice.TAG, "Download failed(code:" + code + ", desc:" + desc + ")");
        if (listener != null) {
            listener.onFailed(code, desc);
        }

        // This runs after the wrapped listener, and also when that listener is null.
        UTLogUtils.updateBusInfo("ota", UTLogUtils.buildDeviceInfo(device),
                UTLogUtils.buildOtaBusInfo("error", 0, code, desc));
    }

    @Override
    public void onProgress(int read, int total) {
        BleLog.debug(GenieBLEDevice.TAG, "Download progress: " + read + "/" + total);
        if (listener != null) {
            listener.onProgress(read, total);
        }
    }
}

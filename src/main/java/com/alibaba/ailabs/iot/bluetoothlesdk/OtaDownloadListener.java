/*
 * Firmware download listener for the OTA path. When the download completes, it starts the OTA on
 * the device with the downloaded directory and wraps the action listener in OTAUTLogDecorator.
 * Download start and progress go to the optional firmware listener. A download failure goes to the
 * action listener instead.
 */
package com.alibaba.ailabs.iot.bluetoothlesdk;

import com.alibaba.ailabs.iot.aisbase.OTAUTLogDecorator;
import com.alibaba.ailabs.iot.aisbase.plugin.ota.IOTAPlugin;
import com.alibaba.ailabs.iot.bluetoothlesdk.log.BleLog;

public class OtaDownloadListener implements IOTAPlugin.IFirmwareDownloadListener {
    public final GenieBLEDevice device;
    public final IOTAPlugin.IFirmwareDownloadListener firmwareListener;
    public final IOTAPlugin.IOTAActionListener actionListener;

    public OtaDownloadListener(GenieBLEDevice device, IOTAPlugin.IFirmwareDownloadListener firmwareListener,
                               IOTAPlugin.IOTAActionListener actionListener) {
        this.device = device;
        this.firmwareListener = firmwareListener;
        this.actionListener = actionListener;
    }

    @Override
    public void onComplete(String downloadDir) {
        // firmwareListener never receives onComplete from this class; completion starts the OTA
        // run instead.
        device.realStartOta(downloadDir,
                new OTAUTLogDecorator(actionListener, device));
    }

    @Override
    public void onDownloadStart() {
        BleLog.debug(GenieBLEDevice.TAG, "Download start");
        if (firmwareListener != null) {
            firmwareListener.onDownloadStart();
        }
    }

    @Override
    public void onFailed(int code, String desc) {
        BleLog.debug(GenieBLEDevice.TAG, "Download failed(code:" + code + ", desc:" + desc + ")");
        // actionListener is called here with no null check, so it must be non-null whenever a
        // download can fail.
        actionListener.onFailed(code, desc);
    }

    @Override
    public void onProgress(int read, int total) {
        BleLog.debug(GenieBLEDevice.TAG, "Download progress: " + read + "/" + total);
        if (firmwareListener != null) {
            firmwareListener.onProgress(read, total);
        }
    }
}

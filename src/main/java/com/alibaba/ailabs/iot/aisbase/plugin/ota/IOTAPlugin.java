/*
 * Groups the OTA state enum with two listener contracts. The download listener reports start, read
 * and total counts, the download directory and failures. The update listener reports state,
 * progress, the resulting version and failures.
 */
package com.alibaba.ailabs.iot.aisbase.plugin.ota;

/**
 * Firmware update of a BLE device: download listener and update listener.
 */
public interface IOTAPlugin {

    enum OTAState {
        PREPARED,
        TRANSFERRING,
        FINISHED
    }

    interface IFirmwareDownloadListener {
        void onDownloadStart();

        void onProgress(int read, int total);

        void onComplete(String downloadDir);

        void onFailed(int code, String desc);
    }

    interface IOTAActionListener {
        void onStateChanged(OTAState state);

        void onProgress(int current, int total);

        void onSuccess(String currentVersion);

        void onFailed(int errorCode, String errorDesc);
    }
}

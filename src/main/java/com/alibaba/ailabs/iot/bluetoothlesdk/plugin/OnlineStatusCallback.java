/*
 * Handles the reply to an online-status report. The caller is told of success first; then, only
 * when OTA was enabled at construction and the reply carries OTA info, a fresh DeviceVersionInfo
 * is stored on the plugin and filled with the OTA fields converted to strings. Failures reach the
 * caller as -300.
 */
package com.alibaba.ailabs.iot.bluetoothlesdk.plugin;

import com.alibaba.ailabs.iot.bluetoothlesdk.UTLoggingListener;
import com.alibaba.ailabs.iot.bluetoothlesdk.log.BleLog;
import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.data.IotReportDevicesStatusRespData;

import datasource.NetworkCallback;
import datasource.implemention.data.DeviceVersionInfo;

public class OnlineStatusCallback implements NetworkCallback<IotReportDevicesStatusRespData.OnlineRespModel> {
    public final BlePlugin plugin;
    public final UTLoggingListener callback;
    public final boolean otaEnabled;

    public OnlineStatusCallback(BlePlugin plugin, UTLoggingListener callback, boolean otaEnabled) {
        this.plugin = plugin;
        this.callback = callback;
        this.otaEnabled = otaEnabled;
    }

    @Override
    public void onSuccess(IotReportDevicesStatusRespData.OnlineRespModel model) {
        // A null model is still a success: it logs an empty string and skips the OTA step below.
        BleLog.debug(BlePlugin.getTag(), "Report online status successfully: " + (model == null ? "" : model.toString()));
        callback.onSuccess(true);
        if (otaEnabled && model != null && model.getOtaInfo() != null) {
            DeviceVersionInfo deviceVersionInfo = new DeviceVersionInfo();
            // The new object is stored on the plugin before its model is filled, then fetched back
            // to set the model, so both calls act on the same instance.
            BlePlugin.setDeviceVersionInfo(plugin, deviceVersionInfo);

            DeviceVersionInfo.DeviceInfoModel deviceInfo = new DeviceVersionInfo.DeviceInfoModel();
            // Fields become strings, for example an OTA flag of true becomes "true" and a size of
            // 2048 becomes "2048".
            deviceInfo.setCanOta(model.isOtaFlag() ? "true" : "false");
            deviceInfo.setOtaUrl(model.getOtaInfo().getUrl());
            deviceInfo.setSize(String.valueOf(model.getOtaInfo().getSize()));
            deviceInfo.setMd5(model.getOtaInfo().getVerifyValue());
            deviceInfo.setVersion(model.getOtaInfo().getVersion());
            BlePlugin.getDeviceVersionInfo(plugin).setModel(deviceInfo);
        }
    }

    @Override
    public void onFailure(String errorCode, String errorMessage) {
        // The caller is notified before the failure is logged, and only errorMessage reaches it.
        callback.onFailure(-300, errorMessage);
        BleLog.error(BlePlugin.getTag(), "Reporting online status failed( " + errorCode + "," + errorMessage + ")");
    }
}

/*
 * Handles the server's reply to a control request. It takes a hex command string and message id
 * from the reply's extensions, converts the hex to bytes and sends them to the device through the
 * plugin with a ControlResultListener, which then reports the device's answer under the same
 * msgId. Empty replies fail the caller with -302 instead of reaching the device.
 */
package com.alibaba.ailabs.iot.bluetoothlesdk.plugin;

import android.text.TextUtils;

import com.alibaba.ailabs.iot.bluetoothlesdk.Utils;
import com.alibaba.ailabs.iot.bluetoothlesdk.UTLoggingListener;
import com.alibaba.ailabs.iot.bluetoothlesdk.log.BleLog;
import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.data.IotDeviceControlRespData;

import datasource.NetworkCallback;

public class ControlCommandCallback implements NetworkCallback<IotDeviceControlRespData> {
    public final BlePlugin plugin;
    public final UTLoggingListener callback;

    public ControlCommandCallback(BlePlugin plugin, UTLoggingListener callback) {
        this.plugin = plugin;
        this.callback = callback;
    }

    @Override
    public void onSuccess(IotDeviceControlRespData data) {
        IotDeviceControlRespData.Extensions extensions = data.getExtensions();
        // Without extensions there is no msgId either, so this case only fails the caller and
        // sends no control response report.
        if (extensions == null) {
            BleLog.warn(BlePlugin.getTag(), "Empty command");
            callback.onFailure(-302, "Empty command");
            return;
        }

        String command = extensions.getParameters();
        String msgId = extensions.getMsgId();
        // TextUtils.isEmpty is true for both null and "", so either one takes this branch; it is
        // reported with success false and result code 2.
        if (TextUtils.isEmpty(command)) {
            BleLog.warn(BlePlugin.getTag(), "Empty command payload");
            callback.onFailure(-302, "Empty command payload");
            BlePlugin.reportControlResponse(plugin, null, msgId, false, 2, "Empty command payload");
        } else {
            // The hex text is decoded into raw bytes, for example "0A1B" into two bytes, 0x0A and
            // 0x1B; the two byte constants are passed to sendCommand unchanged.
            plugin.sendCommand(new ControlResultListener(this, msgId), (byte) 2, Utils.hexString2Bytes(command), (byte) 3);
        }
    }

    @Override
    public void onFailure(String errorCode, String errorMessage) {
        BleLog.debug(BlePlugin.getTag(), "errorCode:" + errorCode + ", errorMessage:" + errorMessage);
        // Network errors reach the caller as -300 whatever the server's errorCode was.
        callback.onFailure(-300, errorMessage);
    }
}

/*
 * Relays a device's answer to a forwarded control command straight to the caller, logging the
 * response bytes as hex. Unlike ControlResultListener, it sends no report to the server and wraps
 * no error codes.
 */
package com.alibaba.ailabs.iot.bluetoothlesdk.plugin;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.bluetoothlesdk.UTLoggingListener;
import com.alibaba.ailabs.iot.bluetoothlesdk.log.BleLog;
import com.alibaba.ailabs.tg.utils.ConvertUtils;

public class ControlForwardListener implements IActionListener<byte[]> {
    public final BlePlugin plugin;
    public final UTLoggingListener callback;

    public ControlForwardListener(BlePlugin plugin, UTLoggingListener callback) {
        this.plugin = plugin;
        this.callback = callback;
    }

    @Override
    public void onSuccess(byte[] data) {
        BleLog.debug(BlePlugin.getTag(), "Control device success: " + ConvertUtils.bytes2HexString(data));
        callback.onSuccess(data);
    }

    @Override
    public void onFailure(int errorCode, String desc) {
        BleLog.debug(BlePlugin.getTag(), "Failed to control device: " + errorCode);
        // The device-side errorCode and description pass through unchanged, so a timeout arrives
        // as -5 with "Command timeout".
        callback.onFailure(errorCode, desc);
    }
}

/*
 * Receives the device's reply to a command sent by ControlCommandCallback and closes the loop. It
 * first tells the original caller, then reports the outcome to the server under the msgId that the
 * command arrived with.
 */
package com.alibaba.ailabs.iot.bluetoothlesdk.plugin;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.bluetoothlesdk.log.BleLog;
import com.alibaba.ailabs.tg.utils.ConvertUtils;
import com.alibaba.fastjson.JSONObject;

public class ControlResultListener implements IActionListener<byte[]> {
    public final ControlCommandCallback parent;
    public final String msgId;

    public ControlResultListener(ControlCommandCallback parent, String msgId) {
        this.parent = parent;
        this.msgId = msgId;
    }

    @Override
    public void onSuccess(byte[] responseData) {
        BleLog.debug(BlePlugin.getTag(), "Control device success: " + ConvertUtils.bytes2HexString(responseData));
        parent.callback.onSuccess(true);
        // Success is reported with result code 0 and an empty message, carrying the response bytes
        // as parsed by the plugin rather than the raw bytes.
        BlePlugin.reportControlResponse(parent.plugin, parent.plugin.parseControlData(responseData), msgId, true, 0, "");
    }

    @Override
    public void onFailure(int errorCode, String desc) {
        BleLog.debug(BlePlugin.getTag(), "Failed to control device: " + errorCode);
        parent.callback.onFailure(errorCode, desc);
        // The device error is packed into JSON, for example a timeout becomes
        // {"errorCode":-5,"desc":"Command timeout"}, and is reported with code 1, distinct from
        // code 2 used for an empty command payload.
        JSONObject errorInfo = new JSONObject();
        errorInfo.put("errorCode", errorCode);
        errorInfo.put("desc", desc);
        BlePlugin.reportControlResponse(parent.plugin, null, msgId, false, 1, errorInfo.toJSONString());
    }
}

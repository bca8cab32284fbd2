/*
 * Reacts to the outcome of notifying the bind result. A success always schedules a later bind
 * check, while a failure either commits the bind state captured at construction or falls back to
 * the same delayed check.
 */
package com.alibaba.ailabs.iot.bluetoothlesdk.plugin;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.bluetoothlesdk.log.BleLog;

public class BindResultNotifyListener implements IActionListener {
    public final BlePlugin plugin;
    public final boolean bindState;

    public BindResultNotifyListener(BlePlugin plugin, boolean bindState) {
        this.plugin = plugin;
        this.bindState = bindState;
    }

    @Override
    public void onSuccess(Object data) {
        BleLog.debug(BlePlugin.getTag(), "Notify bind result success");
        // Passes 1000 as the delay, so the bind state is checked again later rather than assumed.
        BlePlugin.scheduleBindCheck(plugin, 1000);
    }

    @Override
    public void onFailure(int errorCode, String desc) {
        BleLog.debug(BlePlugin.getTag(), "Notify bind result failed(" + errorCode + "," + desc + ")");
        // If a bind was already requested, the failed notification does not block it and the state
        // given to the constructor is recorded; otherwise it is rechecked like a success.
        if (BlePlugin.isBindRequested(plugin)) {
            BlePlugin.updateBindState(plugin,bindState);
        } else {
            BlePlugin.scheduleBindCheck(plugin, 1000);
        }
    }
}

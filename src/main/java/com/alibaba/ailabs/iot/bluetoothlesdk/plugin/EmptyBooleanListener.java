/*
 * Boolean-typed counterpart of EmptyActionListener: both outcomes are ignored, for calls where the
 * typed listener is required but no reaction is.
 */
package com.alibaba.ailabs.iot.bluetoothlesdk.plugin;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;

public class EmptyBooleanListener implements IActionListener<Boolean> {
    public final BlePlugin plugin;

    public EmptyBooleanListener(BlePlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onSuccess(Boolean data) {

    }

    @Override
    public void onFailure(int errorCode, String desc) {

    }
}

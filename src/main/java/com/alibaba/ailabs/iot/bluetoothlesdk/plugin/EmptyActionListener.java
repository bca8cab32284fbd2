/*
 * IActionListener that ignores success and failure alike, for calls whose outcome needs no
 * handling; it holds a plugin reference only.
 */
package com.alibaba.ailabs.iot.bluetoothlesdk.plugin;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;

public class EmptyActionListener implements IActionListener {
    public final BlePlugin plugin;

    public EmptyActionListener(BlePlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onSuccess(Object data) {
    }

    @Override
    public void onFailure(int errorCode, String desc) {
    }
}

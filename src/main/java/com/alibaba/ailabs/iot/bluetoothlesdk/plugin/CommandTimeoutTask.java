/*
 * Runnable that, when run, fails the held listener with code -5 and the message "Command timeout".
 */
package com.alibaba.ailabs.iot.bluetoothlesdk.plugin;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;

public class CommandTimeoutTask implements Runnable {
    public final BlePlugin plugin;
    public final IActionListener listener;

    public CommandTimeoutTask(BlePlugin plugin, IActionListener listener) {
        this.plugin = plugin;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onFailure(-5, "Command timeout");
    }
}

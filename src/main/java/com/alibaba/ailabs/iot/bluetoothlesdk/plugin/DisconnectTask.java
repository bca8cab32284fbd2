/*
 * Runnable that asks the plugin's transmission layer to disconnect the device, passing null as the
 * listener.
 */
package com.alibaba.ailabs.iot.bluetoothlesdk.plugin;

public class DisconnectTask implements Runnable {
    public final BlePlugin plugin;

    public DisconnectTask(BlePlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        plugin.mTransmissionLayer.disconnectDevice(null);
    }
}

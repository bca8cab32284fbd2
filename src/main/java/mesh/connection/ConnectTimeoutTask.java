/*
 * Runs when a connection attempt times out and tears it down: it closes the device's manager if
 * one exists, disconnects the device through the connector and removes its address from the
 * connector's connections.
 */
package mesh.connection;

import aisble.BleManager;

import com.alibaba.ailabs.iot.mesh.bean.ExtendedBluetoothDevice;
import com.alibaba.ailabs.tg.utils.LogUtils;

public class ConnectTimeoutTask implements Runnable {
    public final MeshConnector connector;
    public final ExtendedBluetoothDevice device;

    public ConnectTimeoutTask(MeshConnector connector,ExtendedBluetoothDevice device) {
        this.connector = connector;
        this.device = device;
    }

    @Override
    public void run() {
        final BleManager manager = MeshConnector.getManager(this.connector, this.device, false);
        // A manager that is already connected means the timeout fired after the link came up, so
        // the connection is kept and only a warning is logged.
        if (manager != null && manager.isConnected()) {
            LogUtils.w(MeshConnector.getTag(),
                    String.format("Status error, timeout occurred in the connection(%s) state", this.device.getAddress()));
            return;
        }
        if (manager != null) {
            manager.close();
        }
        MeshConnector.disconnect(this.connector, this.device.getDevice());
        MeshConnector.getConnections(this.connector).remove(this.device.getAddress());
    }
}

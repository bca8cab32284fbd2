/*
 * Callback for a successful connection step: it logs the address and the connector's connection
 * count, then asks the connector to connect the device carried by the result.
 */
package mesh.connection;

import com.alibaba.ailabs.iot.mesh.bean.ExtendedBluetoothDevice;
import com.alibaba.ailabs.tg.utils.LogUtils;

public class ConnectCallback implements MeshConnector.ConnectionCallbacks.ResultCallback {
    public final MeshConnector connector;
    public final ExtendedBluetoothDevice device;

    public ConnectCallback(MeshConnector connector, ExtendedBluetoothDevice device) {
        this.connector = connector;
        this.device = device;
    }

    @Override
    public void onSuccess(Object object) {
        LogUtils.d(MeshConnector.getTag(), "connect to device: " + this.device.getAddress() + ", all connection size: " + MeshConnector.getConnections(this.connector).size());
        // The result object must be an ExtendedBluetoothDevice, or the cast throws
        // ClassCastException.
        MeshConnector.connectDevice(this.connector, (ExtendedBluetoothDevice) object);
    }
}

/*
 * Tracks one subnet's proxy connections as BleMeshManager entries keyed by device address and
 * capped by connectionLimit. connect adds an entry and posts a timeout task on the handler; when a
 * peripheral is already known, it also starts the connection, and connectDevice later cancels the
 * timeout. The shared sender writes each PDU on the first connected entry. getConnectionState and
 * canReconnect summarize the entries for SubnetManager, and static accessors expose the maps to
 * package peers.
 */
package mesh.connection;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import com.alibaba.ailabs.iot.mesh.MeshService;
import com.alibaba.ailabs.iot.mesh.bean.ExtendedBluetoothDevice;
import com.alibaba.ailabs.iot.mesh.ble.BleMeshManager;
import com.alibaba.ailabs.iot.mesh.ble.BleMeshManagerCallbacks;
import com.alibaba.ailabs.tg.utils.LogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import aisble.BleManager;
import meshprovisioner.BaseMeshNode;
import meshprovisioner.configuration.ProvisionedMeshNode;

/**
 * The GATT connections to the proxy nodes of one subnet (up to the connection limit); proxy PDUs
 * for the subnet's nodes go out through them.
 */
public class MeshConnector {
    private static final String TAG = "[meshsdk]MeshConnector";
    private static final long CONNECT_TIMEOUT = 10 * 1000L;
    /**
     * The three states are ordered so that getConnectionState can take the maximum across entries.
     */
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    /** Connection events. */
    public interface ConnectionCallbacks {
        interface ResultCallback {
            void onSuccess(Object object);
        }
    }

    /** Puts a proxy PDU on a connection. */
    public interface Sender {
        void send(ProvisionedMeshNode node, int type, byte[] pdu, Object callback);
    }

    private final Context context;
    private final SubnetManager.ProxySubnet subnet;
    private final Handler handler;
    /**
     * Keyed by device address; insertion order decides which connected proxy the sender tries
     * first.
     */
    private final Map<String, BleMeshManager> connections = new LinkedHashMap<>();
    private final Map<String, ConnectTimeoutTask> timeouts = new LinkedHashMap<>();
    /**
     * connect counts every entry against this limit, but canReconnect counts only connected
     * entries.
     */
    private int connectionLimit = 1;
    private BaseMeshNode meshNode;
    private NetworkTransportManager transportManager;

    private final Sender sender = new Sender() {
        @Override
        public void send(ProvisionedMeshNode node, int type, byte[] pdu, Object callback) {
            // node, callback and type (apart from the log) are unused. The whole PDU goes out on
            // the first connected manager, so with two proxies connected the traffic never
            // alternates between them.
            for (BleMeshManager manager : connections.values()) {
                if (manager.isConnected()) {
                    manager.send(pdu);
                    return;
                }
            }
            // With no connected manager the PDU is dropped after logging, and the callback is
            // never invoked.
            LogUtils.w(TAG, "no connected proxy for PDU type " + type);
        }
    };

    public MeshConnector(Context context, SubnetManager.ProxySubnet subnet, Handler handler) {
        this.context = context;
        this.subnet = subnet;
        this.handler = handler;
    }

    public SubnetManager.ProxySubnet getSubnet() {
        return subnet;
    }

    public void setConnectionLimit(int connectionLimit) {
        this.connectionLimit = connectionLimit;
    }

    public void setMeshNode(BaseMeshNode meshNode) {
        this.meshNode = meshNode;
    }

    public void setTransportManager(NetworkTransportManager transportManager) {
        this.transportManager = transportManager;
    }

    public int getConnectionState() {
        // Example: one entry connected and one still connecting gives max(2, 1) = 2, and an empty
        // map gives 0.
        int state = STATE_DISCONNECTED;
        for (BleMeshManager manager : connections.values()) {
            state = Math.max(state, manager.isConnected() ? STATE_CONNECTED : STATE_CONNECTING);
        }
        return state;
    }

    /** Another proxy may still be connected. */
    public boolean canReconnect() {
        // Example: with limit 1 and a single entry still connecting, 0 are connected, so this
        // returns true.
        int connected = 0;
        for (BleMeshManager manager : connections.values()) {
            if (manager.isConnected()) {
                connected++;
            }
        }
        return connected < connectionLimit;
    }

    /** Starts a connection to the proxy; a connection that takes too long is torn down. */
    public void connect(ExtendedBluetoothDevice device, boolean autoConnect) {
        // The limit check counts entries that are still connecting, so with the default limit of 1
        // a second address is ignored while the first is pending.
        if (connections.containsKey(device.getAddress()) || connections.size() >= connectionLimit) {
            return;
        }
        // The entry is stored before the peripheral lookup, so an address with no known peripheral
        // still holds a slot until its timeout task runs.
        connections.put(device.getAddress(), newManager());
        ConnectTimeoutTask timeout = new ConnectTimeoutTask(this, device);
        timeouts.put(device.getAddress(), timeout);
        handler.postDelayed(timeout, CONNECT_TIMEOUT);
        BleManager.Peripheral peripheral = BleManager.findPeripheral(device.getAddress());
        if (peripheral != null) {
            connections.get(device.getAddress()).connect(device.getDevice(), peripheral);
            // The connect callback runs right after connect is called, not from a later connection
            // event.
            new ConnectCallback(this, device).onSuccess(device);
        }
    }

    private BleMeshManager newManager() {
        // These callbacks do nothing with received or sent data; only errors reach the log.
        BleMeshManager manager = new BleMeshManager(new BleMeshManagerCallbacks() {
            @Override
            public void onDataReceived(BluetoothDevice device, int mtu, byte[] pdu) {
            }

            @Override
            public void onDataSent(BluetoothDevice device, int mtu, byte[] pdu) {
            }

            @Override
            public void onError(BluetoothDevice device, String message, int errorCode) {
                LogUtils.e(TAG, message + ": " + errorCode);
            }
        });
        // Every manager made here, whether from connect or from getManager, starts with
        // provisioning marked complete.
        manager.setProvisioningComplete(true);
        return manager;
    }

    public void disconnect(MeshService.OnDisconnectListener listener) {
        for (BleMeshManager manager : connections.values()) {
            manager.close();
        }
        connections.clear();
        if (listener != null) {
            listener.onDisconnected();
        }
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Returns the live map, so a caller's puts and removes change this connector's state directly.
     */
    public static Map<String, BleMeshManager> getConnections(MeshConnector connector) {
        return connector.connections;
    }

    /** The proxy is connected: its connection timeout is cancelled. */
    public static void connectDevice(MeshConnector connector, ExtendedBluetoothDevice device) {
        // Removing the task from both the map and the handler stops it from firing. If it has
        // already run or was never posted, only the log line happens.
        ConnectTimeoutTask timeout = connector.timeouts.remove(device.getAddress());
        if (timeout != null) {
            connector.handler.removeCallbacks(timeout);
        }
        LogUtils.i(TAG, "proxy connected: " + device.getAddress());
    }

    public static BleManager getManager(MeshConnector connector, ExtendedBluetoothDevice device, boolean create) {
        BleMeshManager manager = connector.connections.get(device.getAddress());
        // With create false, an unknown address gives null; with create true, a fresh manager is
        // stored under the address and returned.
        if (manager == null && create) {
            manager = connector.newManager();
            connector.connections.put(device.getAddress(), manager);
        }
        return manager;
    }

    public static void disconnect(MeshConnector connector, BluetoothDevice device) {
        LogUtils.i(TAG, "disconnect " + (device == null ? "" : device.getAddress()));
    }

    public static Sender getSender(MeshConnector connector) {
        return connector.sender;
    }
}

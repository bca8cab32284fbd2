/*
 * Holds the shared state a proxy scan works against: the subnet manager, subnet holders,
 * per-subnet connectors, low-power proxy candidates and the scanning flags. Package peers reach
 * all of it through static accessors. Advertisement service data is classified by its length and
 * first byte. enqueueConnection registers a connector and starts its connect at once. The handler
 * is bound to the main looper, so connector timeouts fire on the main thread.
 */
package mesh.connection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.ailabs.iot.mesh.bean.ExtendedBluetoothDevice;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import aisscanner.BluetoothLeScannerCompat;
import aisscanner.ScanResult;

/**
 * The state the proxy scan callback reads to connect to mesh proxies of the app's subnets, one
 * connector per subnet.
 */
public class NetworkTransportManager {

    /** A subnet the app holds a connection for on a caller's behalf. */
    public static class SubnetHolder {
        private final SubnetManager.ProxySubnet subnet;

        public SubnetHolder(SubnetManager.ProxySubnet subnet) {
            this.subnet = subnet;
        }

        public static SubnetManager.ProxySubnet getSubnet(SubnetHolder holder) {
            return holder.subnet;
        }
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SubnetManager subnetManager;
    private final List<SubnetHolder> subnetHolders = new ArrayList<>();
    private final List<MeshConnector> connectors = new ArrayList<>();
    private final Set<String> lowPowerProxyCandidates = new HashSet<>();
    /**
     * Created during field initialization, before the constructor assigns context and
     * subnetManager, so the callback must not read them while it is being constructed.
     */
    private final ProxyScanCallback scanCallback = new ProxyScanCallback(this);
    private boolean scanning;
    private boolean holderScanEnabled;

    public NetworkTransportManager(Context context, SubnetManager subnetManager) {
        this.context = context;
        this.subnetManager = subnetManager;
    }

    /** Proxy service data of type Node Identity. */
    public boolean isNodeIdentity(byte[] serviceData) {
        // 17 bytes are the type byte, an 8-byte hash and 8 random bytes, split the same way in
        // SubnetManager.findNodeByIdentity.
        return serviceData != null && serviceData.length == 17 && serviceData[0] == 0x01;
    }

    /** Proxy service data of type Network ID. */
    public boolean isNetworkId(byte[] serviceData) {
        // 9 bytes are the type byte plus the 8-byte network id; matchesNetworkId never looks at
        // the type byte, so the 0x00 test is made only here.
        return serviceData != null && serviceData.length == 9 && serviceData[0] == 0x00;
    }

    public static boolean isScanning(NetworkTransportManager manager) {
        return manager.scanning;
    }

    /**
     * Only sets the flag; no scan is started here.
     */
    public static void setScanning(NetworkTransportManager manager, boolean scanning) {
        manager.scanning = scanning;
    }

    public static boolean isLowPowerProxyCandidate(NetworkTransportManager manager, String address) {
        // The query is upper-cased but stored entries are not, so they must be stored in upper
        // case to match; a null address throws.
        return manager.lowPowerProxyCandidates.contains(address.toUpperCase());
    }

    public static List<SubnetHolder> getSubnetHolders(NetworkTransportManager manager) {
        return manager.subnetHolders;
    }

    public static boolean isHolderScanEnabled(NetworkTransportManager manager) {
        return manager.holderScanEnabled;
    }

    public static SubnetManager getSubnetManager(NetworkTransportManager manager) {
        return manager.subnetManager;
    }

    public static void stopScan(NetworkTransportManager manager) {
        manager.scanning = false;
        BluetoothLeScannerCompat.getScanner().stopScan(manager.scanCallback);
    }

    public static Context getContext(NetworkTransportManager manager) {
        return manager.context;
    }

    public static Handler getHandler(NetworkTransportManager manager) {
        return manager.handler;
    }

    public static List<MeshConnector> getConnectors(NetworkTransportManager manager) {
        return manager.connectors;
    }

    /** Connects now; the connector is kept for the multi-connection strategy. */
    public static void enqueueConnection(NetworkTransportManager manager, ScanResult result, MeshConnector connector) {
        // contains relies on equals, which MeshConnector does not override, so the same instance
        // is added only once.
        if (!manager.connectors.contains(connector)) {
            manager.connectors.add(connector);
        }
        // The connector stays registered even when connect returns early because the address is
        // already known or the limit is reached.
        connector.connect(new ExtendedBluetoothDevice(result), true);
    }
}

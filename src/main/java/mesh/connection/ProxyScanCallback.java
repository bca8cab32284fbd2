/*
 * Turns BLE scan results into mesh proxy connections for a NetworkTransportManager. Each result
 * passes a chain of filters (scanning flag, an address taken from AIS manufacturer data or the
 * device, the Genie whitelist, the holder scan setting and subnet acceptance) before its mesh
 * proxy service data is matched to a subnet by node identity or network ID. When subnet holders
 * exist, they are searched instead of the subnet manager. The matched subnet's connector is
 * created on demand, given a connection limit and a node, and then either queued through the
 * transport manager or connected directly.
 */
package mesh.connection;

import aisscanner.ScanCallback;
import aisscanner.ScanRecord;
import aisscanner.ScanResult;

import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.ailabs.iot.aisbase.spec.AISManufacturerADData;
import com.alibaba.ailabs.iot.mesh.MeshService;
import com.alibaba.ailabs.iot.mesh.bean.ExtendedBluetoothDevice;
import com.alibaba.ailabs.iot.mesh.ble.BleMeshManager;
import com.alibaba.ailabs.iot.mesh.env.AppEnv;
import com.alibaba.ailabs.iot.mesh.managers.MeshDeviceInfoManager;
import com.alibaba.ailabs.tg.utils.LogUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import meshprovisioner.BaseMeshNode;

public class ProxyScanCallback extends ScanCallback {
    private static final String TAG = "[meshsdk]SIGMeshNetworkTransportManager";

    /**
     * Every flag, holder list, subnet manager and connector list used below is read from this
     * manager through static accessors.
     */
    public final NetworkTransportManager transportManager;

    public ProxyScanCallback(NetworkTransportManager transportManager) {
        this.transportManager = transportManager;
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        // Results that arrive after the manager has stopped scanning are dropped.
        if (!NetworkTransportManager.isScanning(transportManager)) return;
        final ScanRecord scanRecord = result.getScanRecord();
        String address = result.getDevice().getAddress();
        // Prefer the MAC address carried in the AIS manufacturer data over the advertised address
        String aisManufactureMacAddress = null;
        if (result.getScanRecord() != null) {
            AISManufacturerADData aisManufacturerADData = AISManufacturerADData.parseFromBytes(result.getScanRecord().getManufacturerSpecificData(424));
            if (aisManufacturerADData != null) {
                byte[] macAddressBytes = aisManufacturerADData.getMacAddress();
                // Formats the first six bytes as uppercase colon-separated hex, for example bytes
                // 0A 1B 2C 3D 4E 5F become "0A:1B:2C:3D:4E:5F"; Locale.US keeps the hex digits
                // ASCII.
                aisManufactureMacAddress = String.format(Locale.US, "%02X:%02X:%02X:%02X:%02X:%02X", macAddressBytes[0], macAddressBytes[1], macAddressBytes[2], macAddressBytes[3], macAddressBytes[4], macAddressBytes[5]);
            }
        }
        if (!TextUtils.isEmpty(aisManufactureMacAddress)) {
            address = aisManufactureMacAddress;
        }
        if (TextUtils.isEmpty(address)) {
            return;
        }
        // In the Genie environment a device outside the whitelist is used only if the manager
        // marks it as a low-power proxy candidate.
        if (AppEnv.IS_GENIE_ENV && !MeshDeviceInfoManager.getInstance().checkMacAddressInWhiteList(address)) {
            if (NetworkTransportManager.isLowPowerProxyCandidate(transportManager, address)) {
                LogUtils.d(TAG, String.format("Select low power device(%s) as proxy", address));
            } else return;
        }
        // While subnet holders exist, results are used only if holder scanning is enabled.
        if (NetworkTransportManager.getSubnetHolders(transportManager).size() > 0 && !NetworkTransportManager.isHolderScanEnabled(transportManager)) {
            return;
        }
        // Once the subnet manager takes no new connections, scanning is stopped so later results
        // do no further work.
        if (!NetworkTransportManager.getSubnetManager(transportManager).acceptsNewConnections()) {
            LogUtils.i(TAG, "All subnets is connected or not accept new connections, stop scan");
            NetworkTransportManager.stopScan(transportManager);
            return;
        }
        if (scanRecord == null) {
            return;
        }
        final byte[] serviceData = scanRecord.getServiceData(new ParcelUuid(BleMeshManager.MESH_PROXY_UUID));
        if (serviceData == null) return;
        SubnetManager.ProxySubnet subnet = null;
        // Node identity service data is checked before network ID; holders take precedence over
        // the subnet manager's own lookup.
        if (transportManager.isNodeIdentity(serviceData)) {
            if (NetworkTransportManager.getSubnetHolders(transportManager).size() > 0) {
                for (NetworkTransportManager.SubnetHolder subnetHolder : NetworkTransportManager.getSubnetHolders(transportManager)) {
                    if (NetworkTransportManager.SubnetHolder.getSubnet(subnetHolder).findNodeByIdentity(serviceData) != null) {
                        subnet = NetworkTransportManager.SubnetHolder.getSubnet(subnetHolder);
                        break;
                    }
                }
            } else {
                final Pair pair = NetworkTransportManager.getSubnetManager(transportManager).findSubnetAndNodeByIdentity(serviceData);
                if (pair != null) {
                    subnet = (SubnetManager.ProxySubnet) pair.first;
                }
            }
        } else if (transportManager.isNetworkId(serviceData)) {
            if (NetworkTransportManager.getSubnetHolders(transportManager).size() > 0) {
                for (NetworkTransportManager.SubnetHolder subnetHolder : NetworkTransportManager.getSubnetHolders(transportManager)) {
                    subnet = NetworkTransportManager.SubnetHolder.getSubnet(subnetHolder);
                    if (subnet.matchesNetworkId(serviceData)) {
                        break;
                    }
                    // Resetting to null makes a loop that finds no matching network ID leave
                    // subnet empty.
                    subnet = null;
                }
            } else {
                subnet = NetworkTransportManager.getSubnetManager(transportManager).findSubnetByNetworkId(serviceData);
            }
        }
        if (subnet == null) {
            LogUtils.w(TAG, "Miss device: " + address);
            return;
        }
        // The connector is created once per subnet and cached on it, so later results reuse it.
        MeshConnector connector = subnet.getConnector();
        if (connector == null) {
            connector = new MeshConnector(NetworkTransportManager.getContext(transportManager), subnet, NetworkTransportManager.getHandler(transportManager));
            subnet.setConnector(connector);
        }
        if (subnet.isMultiConnectionEnabled()) {
            // Spreads three connections across subnets: 1 subnet gives 3, 2 give 2, 3 give 1, and
            // 5 give -1, which is clamped to 1.
            int connectionCount = 3 - (NetworkTransportManager.getSubnetManager(transportManager).getSubnetCount() - 1);
            connector.setConnectionLimit(connectionCount <= 0 ? 1 : connectionCount);
        }
        // Only an idle connector (state 0) or one that reports it may reconnect starts a new
        // attempt.
        if (connector.getConnectionState() == 0 || connector.canReconnect()) {
            // Falls back to the subnet's default node when the scanned address matches no known
            // node.
            BaseMeshNode meshNode = subnet.getNodeByAddress(address);
            if (meshNode == null) {
                meshNode = subnet.getDefaultNode();
            }
            connector.setMeshNode(meshNode);
            // Too many connectors: drop the first one whose subnet is not multi-connection
            if (NetworkTransportManager.getConnectors(transportManager).size() > 3 && (subnet.isMultiConnectionEnabled() || NetworkTransportManager.getSubnetHolders(transportManager).size() > 0)) {
                final List<MeshConnector> connectors = NetworkTransportManager.getConnectors(transportManager);
                final Iterator<MeshConnector> it = connectors.iterator();
                MeshConnector tmpConnector = it.next();
                while (it.hasNext() && tmpConnector.getSubnet().isMultiConnectionEnabled()) {
                    tmpConnector = it.next();
                }
                LogUtils.i(TAG, "Execution strategy: disconnect " + tmpConnector.getSubnet());
                tmpConnector.disconnect((MeshService.OnDisconnectListener) null);
            }
            // The connector needs the transport manager set before it is queued or connected.
            connector.setTransportManager(transportManager);
            // Multi-connection subnets go through the manager's connection queue, while others
            // connect straight to the scanned device.
            if (subnet.isMultiConnectionEnabled()) {
                NetworkTransportManager.enqueueConnection(transportManager, result, connector);
            } else {
                connector.connect(new ExtendedBluetoothDevice(result), true);
            }
        }
    }

    /**
     * Batch results are ignored, so only per-result callbacks lead to connections.
     */
    @Override
    public void onBatchScanResults(List<ScanResult> results) {

    }

    @Override
    public void onScanFailed(int errorCode) {
        LogUtils.e(TAG, "onScanFailed: " + errorCode);
        // Clearing the scanning flag makes any later onScanResult calls return at once.
        NetworkTransportManager.setScanning(transportManager, false);
    }
}

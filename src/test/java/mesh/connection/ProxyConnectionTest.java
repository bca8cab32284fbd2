package mesh.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Looper;
import android.os.ParcelUuid;

import com.alibaba.ailabs.iot.mesh.ble.BleMeshManager;
import com.alibaba.ailabs.iot.mesh.env.AppEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import aisble.BleManager;
import aisscanner.BluetoothLeScannerCompat;
import aisscanner.ScanRecord;
import aisscanner.ScanResult;
import app.mesh.provision.MeshSdk;
import meshprovisioner.configuration.ProvisionedMeshNode;
import meshprovisioner.utils.AddressUtils;

/** Proxy advertisements of the app's subnets lead to proxy connections that carry mesh PDUs. */
@RunWith(RobolectricTestRunner.class)
public class ProxyConnectionTest {
    private static final byte[] NETWORK_ID = {1, 2, 3, 4, 5, 6, 7, 8};
    private static final byte[] IDENTITY_KEY = new byte[16];
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppEnv.IS_GENIE_ENV = false;
        BluetoothLeScannerCompat.getScanner().clearAdvertisements();
        BleManager.clearPeripherals();
    }

    private static BluetoothDevice device(String mac) {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
    }

    private static void advertise(String mac, byte[] serviceData) {
        BluetoothLeScannerCompat.getScanner().addAdvertisement(new ScanResult(device(mac),
                new ScanRecord().putServiceData(new ParcelUuid(BleMeshManager.MESH_PROXY_UUID), serviceData), -40));
    }

    private static ProvisionedMeshNode node(int address, String mac) {
        ProvisionedMeshNode node = new ProvisionedMeshNode();
        node.setUnicastAddress(AddressUtils.getUnicastAddressBytes(address));
        node.setBluetoothAddress(mac);
        return node;
    }

    @Test
    public void networkIdAdvertisementConnectsTheSubnetsProxyAndCarriesPdus() {
        SubnetManager subnets = new SubnetManager();
        SubnetManager.ProxySubnet subnet = new SubnetManager.ProxySubnet(NETWORK_ID, IDENTITY_KEY);
        ProvisionedMeshNode proxyNode = node(0x0002, "AA:BB:CC:00:00:02");
        subnet.addNode(proxyNode);
        subnets.addSubnet(subnet);
        BleManager.registerPeripheral("AA:BB:CC:00:00:02", (characteristic, value) -> 0);
        advertise("AA:BB:CC:00:00:01", new byte[] {0x00, 9, 9, 9, 9, 9, 9, 9, 9});
        advertise("AA:BB:CC:00:00:02", ByteBuffer.allocate(9).put((byte) 0).put(NETWORK_ID).array());

        NetworkTransportManager transport = new NetworkTransportManager(context, subnets);
        transport.startScan();

        MeshConnector connector = subnet.getConnector();
        assertEquals(MeshConnector.STATE_CONNECTED, connector.getConnectionState());
        assertSame(proxyNode, connector.getMeshNode());
        assertEquals(1, MeshConnector.getConnections(connector).size());
        // a subnet whose proxy is connected takes no more: a later advertisement stops the scan
        BluetoothLeScannerCompat.getScanner().clearAdvertisements();
        advertise("AA:BB:CC:00:00:02", ByteBuffer.allocate(9).put((byte) 0).put(NETWORK_ID).array());
        BluetoothLeScannerCompat.getScanner().startScan(new ProxyScanCallback(transport));
        assertEquals(false, NetworkTransportManager.isScanning(transport));
        shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.SECONDS);
        assertEquals(1, MeshConnector.getConnections(connector).size());

        // a PDU heard on the advertising channel goes out through the proxy with its header
        MeshSdk.getInstance().getMeshManager().addProvisionedNode("0", node(0x0005, "AA:BB:CC:00:00:05"));
        new MeshPduListener(connector).onMeshNetworkPDURecevied(new ScanResult(device("AA:BB:CC:00:00:05"),
                new ScanRecord().setMeshNetworkPUD(new byte[] {0x11, 0x22}), -60));
        assertArrayEquals(new byte[] {0x00, 0x11, 0x22}, connector.sentPdus.get(0));
    }

    @Test
    public void nodeIdentityFindsTheNodeAndAProxyOutOfRangeTimesOut() {
        SubnetManager subnets = new SubnetManager();
        SubnetManager.ProxySubnet subnet = new SubnetManager.ProxySubnet(NETWORK_ID, IDENTITY_KEY);
        subnet.addNode(node(0x0002, "AA:BB:CC:00:00:02"));
        ProvisionedMeshNode target = node(0x0007, "AA:BB:CC:00:00:07");
        subnet.addNode(target);
        subnets.addSubnet(subnet);
        byte[] random = {1, 1, 2, 3, 5, 8, 13, 21};
        byte[] hash = SubnetManager.ProxySubnet.identityHash(IDENTITY_KEY, random, target.getUnicastAddress());
        byte[] serviceData = ByteBuffer.allocate(17).put((byte) 1).put(hash).put(random).array();
        assertSame(target, subnets.findSubnetAndNodeByIdentity(serviceData).second);
        advertise("AA:BB:CC:00:00:07", serviceData);

        NetworkTransportManager transport = new NetworkTransportManager(context, subnets);
        transport.startScan();
        MeshConnector connector = subnet.getConnector();
        assertSame(target, connector.getMeshNode());
        assertEquals(MeshConnector.STATE_CONNECTING, connector.getConnectionState());
        shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.SECONDS);
        assertTrue(MeshConnector.getConnections(connector).isEmpty());
    }
}

/*
 * Receives mesh network PDUs carried in BLE advertisements and forwards them through the
 * connector's sender. Scans that lack a scan record or PDU, or that come from an address the SDK's
 * node manager has no node for, are dropped; otherwise the PDU is re-framed and sent for that
 * node.
 */
package mesh.connection;

import aisscanner.ScanResult;

import android.bluetooth.BluetoothDevice;

import app.mesh.provision.MeshSdk;

import com.alibaba.ailabs.iot.aisbase.scanner.BLEScannerProxy;
import com.alibaba.ailabs.tg.utils.LogUtils;

import meshprovisioner.configuration.ProvisionedMeshNode;

public class MeshPduListener implements BLEScannerProxy.IMeshNetworkPUDListener {

    public final MeshConnector connector;

    public MeshPduListener(MeshConnector connector) {
        this.connector = connector;
    }

    @Override
    public void onMeshNetworkPDURecevied(ScanResult result) {
        if (result == null || result.getScanRecord() == null || result.getScanRecord().getMeshNetworkPUD() == null)
            return;

        final BluetoothDevice device = result.getDevice();
        final ProvisionedMeshNode node = MeshSdk.getInstance().getNodeManager().getNode(device.getAddress());
        if (node == null) {
            return;
        }
        LogUtils.d("[meshsdk]Multi_channel_upstream", "Recevied mesh network PUD from ADV channel");

        byte[] pdu = result.getScanRecord().getMeshNetworkPUD();
        // prefix the PDU with a single zero byte
        byte[] pdu_with_heade = new byte[pdu.length+1];
        pdu_with_heade[0] = 0x00;
        System.arraycopy(pdu,0,pdu_with_heade,1,pdu.length);
        MeshConnector.getSender(this.connector).send(
                node, 31, pdu_with_heade, null);
    }

}

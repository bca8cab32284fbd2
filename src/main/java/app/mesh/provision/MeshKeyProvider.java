/*
 * Supplies key material to the mesh layer through KeyCallbacks by looking up provisioned nodes in
 * the MeshSdk singleton's mesh manager. The device key comes from the matching node, or is an
 * empty array when no node matches. App keys come from the node's added keys when the node exists.
 * Otherwise they come from the SigmeshKey of the first net key index, and failing that from the
 * current proxy subnet.
 */
package app.mesh.provision;

import android.util.SparseArray;

import com.alibaba.ailabs.tg.utils.LogUtils;

import datasource.bean.ProvisionAppKey;
import datasource.bean.SigmeshKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mesh.connection.ProxySubnet;
import mesh.keys.KeyCallbacks;

import meshprovisioner.configuration.ProvisionedMeshNode;
import meshprovisioner.utils.MeshParserUtils;

/**
 * Mesh key provider
 */
public class MeshKeyProvider implements KeyCallbacks {

    /**
     * Holder whose own owner field carries mSigmeshKeys and mNetKeyIndexes, which are read only in
     * the app-key fallback.
     */
    public final MeshServiceHolder owner;

    public MeshKeyProvider(MeshServiceHolder service) {
        owner = service;
    }

    @Override
    public byte[] getDefaultKey(String meshAddress) {
        return new byte[]{0x00, 0x00, 0x00, 0x00};
    }

    @Override
    public byte[] getDeviceKey(String networkId, byte[] meshAddress) {
        final ProvisionedMeshNode provisionedMeshNode = (ProvisionedMeshNode)
                MeshSdk.getInstance().getMeshManager().getProvisionedNode(networkId, meshAddress);
        // A node that is not found yields a zero-length array rather than null.
        if (provisionedMeshNode != null)
            return provisionedMeshNode.getDeviceKey();
        else
            return new byte[0];
    }

    @Override
    public List<byte[]> getAppKeys(String networkId, byte[] meshAddress) {
        final List<byte[]> appKeys = new ArrayList<>();
        final ProvisionedMeshNode provisionedMeshNode =
                (ProvisionedMeshNode) MeshSdk.getInstance().getMeshManager().getProvisionedNode(networkId, meshAddress);
        if (provisionedMeshNode != null) {
            // Each stored value is a hex string converted to bytes; the map keys are dropped, so
            // the list follows the map's iteration order.
            for (Map.Entry<Integer, String> entry : provisionedMeshNode.getAddedAppKeys().entrySet()) {
                appKeys.add(MeshParserUtils.toByteArray(entry.getValue()));
            }
        } else {
            LogUtils.e("[meshsdk]MeshService", "Failed to get appKeys, can't find the corresponding mesh node");
            // fall back to the keys of the first net key index, then to the current subnet's keys
            SigmeshKey sigmeshKey = (SigmeshKey) owner.owner.mSigmeshKeys.get(owner.owner.mNetKeyIndexes == null ? 0
                    : ((Integer) owner.owner.mNetKeyIndexes.get(0)).intValue());
            if (sigmeshKey != null && sigmeshKey.getProvisionAppKeys() != null) {
                for (ProvisionAppKey provisionAppKey : sigmeshKey.getProvisionAppKeys()) {
                    final String appKeyHex = provisionAppKey.getAppKey();
                    appKeys.add(MeshParserUtils.toByteArray(appKeyHex));
                }
            } else {
                final ProxySubnet subnet = MeshSdk.getInstance().getMeshManager().getProxySubnet();
                if (subnet != null) {
                    final SparseArray<byte[]> appKeyList = subnet.getAppKeys();
                    // The SparseArray is walked by position, with keyAt(i) giving each stored key
                    // index, so every app key of the subnet is collected.
                    for (int i = 0; i < appKeyList.size(); i++) {
                        appKeys.add(appKeyList.get(appKeyList.keyAt(i)));
                    }
                }
            }
        }
        // The list is empty when neither the node, the SigmeshKey nor the subnet provides keys.
        return appKeys;
    }
}

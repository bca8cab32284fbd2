/*
 * Keeps a list of subnets and matches proxy advertisement service data against them. A Network ID
 * payload is compared with each subnet's 8-byte network id, and a Node Identity payload is matched
 * by recomputing each node's identity hash. Lookups scan the subnets in list order and return the
 * first hit. acceptsNewConnections reads each subnet's MeshConnector to decide whether more proxy
 * connections are wanted.
 */
package mesh.connection;

import android.util.Pair;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import meshprovisioner.BaseMeshNode;

/**
 * The subnets the app knows, each with its network id, identity key and nodes; finds the subnet
 * (and node) a proxy advertisement belongs to.
 */
public class SubnetManager {

    /** One subnet: matched by its network id, or a node of it by its node identity. */
    public static class ProxySubnet {
        private final byte[] networkId;
        private final byte[] identityKey;
        private final List<BaseMeshNode> nodes = new ArrayList<>();
        private MeshConnector connector;
        private boolean multiConnectionEnabled;

        public ProxySubnet(byte[] networkId, byte[] identityKey) {
            this.networkId = networkId;
            this.identityKey = identityKey;
        }

        /** Network ID advertisement: type 0x00, then the 8-byte network id. */
        public boolean matchesNetworkId(byte[] serviceData) {
            // Only bytes 1 to 8 are compared; checking the type byte is left to the caller.
            return serviceData != null && serviceData.length == 9
                    && Arrays.equals(networkId, Arrays.copyOfRange(serviceData, 1, 9));
        }

        /**
         * Node Identity advertisement: type 0x01, hash (8), random (8). The hash is the last 8
         * bytes of AES-ECB(identity key, 6 bytes 0xFF, random, unicast address).
         */
        public BaseMeshNode findNodeByIdentity(byte[] serviceData) {
            if (serviceData == null || serviceData.length != 17) {
                return null;
            }
            byte[] hash = Arrays.copyOfRange(serviceData, 1, 9);
            byte[] random = Arrays.copyOfRange(serviceData, 9, 17);
            // Costs one AES encryption per node, and the first match wins; a wrong length returns
            // null before any cipher work.
            for (BaseMeshNode node : nodes) {
                if (Arrays.equals(hash, identityHash(identityKey, random, node.getUnicastAddress()))) {
                    return node;
                }
            }
            return null;
        }

        public static byte[] identityHash(byte[] identityKey, byte[] random, byte[] unicastAddress) {
            // The block is 6 + 8 + 2 = 16 bytes only when random has 8 bytes and the unicast
            // address has 2. A longer input throws BufferOverflowException, and a shorter one
            // leaves trailing zeros.
            byte[] block = ByteBuffer.allocate(16).put(new byte[] {-1, -1, -1, -1, -1, -1}).put(random).put(unicastAddress).array();
            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
                // The key must have a valid AES length such as 16 bytes; any cipher failure is
                // rethrown as an unchecked exception.
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(identityKey, "AES"));
                // Ciphertext bytes 8 to 15 are kept, to match the 8-byte hash taken from the
                // advertisement.
                return Arrays.copyOfRange(cipher.doFinal(block), 8, 16);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        public BaseMeshNode getNodeByAddress(String bluetoothAddress) {
            for (BaseMeshNode node : nodes) {
                // Matching ignores case. A node with a null Bluetooth address never matches, but a
                // null argument throws.
                if (bluetoothAddress.equalsIgnoreCase(node.getBluetoothAddress())) {
                    return node;
                }
            }
            return null;
        }

        public BaseMeshNode getDefaultNode() {
            return nodes.isEmpty() ? null : nodes.get(0);
        }

        public MeshConnector getConnector() {
            return connector;
        }

        public void setConnector(MeshConnector connector) {
            this.connector = connector;
        }

        public boolean isMultiConnectionEnabled() {
            return multiConnectionEnabled;
        }

        @Override
        public String toString() {
            return "ProxySubnet{nodes=" + nodes.size() + "}";
        }
    }

    private final List<ProxySubnet> subnets = new ArrayList<>();

    public int getSubnetCount() {
        return subnets.size();
    }

    /** Whether some subnet still has no connected proxy. */
    public boolean acceptsNewConnections() {
        for (ProxySubnet subnet : subnets) {
            // Example: with limit 1 and one entry still connecting, the state is 1, but
            // canReconnect finds 0 connected, which is less than 1, so the subnet still accepts.
            // The result is false only when every subnet holds its full number of connected
            // proxies, or when the list is empty.
            if (subnet.getConnector() == null || subnet.getConnector().getConnectionState() == 0
                    || subnet.getConnector().canReconnect()) {
                return true;
            }
        }
        return false;
    }

    public Pair<ProxySubnet, BaseMeshNode> findSubnetAndNodeByIdentity(byte[] serviceData) {
        for (ProxySubnet subnet : subnets) {
            BaseMeshNode node = subnet.findNodeByIdentity(serviceData);
            if (node != null) {
                // When several subnets would match, the one earlier in the list wins.
                return new Pair<>(subnet, node);
            }
        }
        return null;
    }

    public ProxySubnet findSubnetByNetworkId(byte[] serviceData) {
        for (ProxySubnet subnet : subnets) {
            if (subnet.matchesNetworkId(serviceData)) {
                return subnet;
            }
        }
        return null;
    }
}

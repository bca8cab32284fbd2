/*
 * Keeps the provisioned nodes grouped by network id. It builds the byte payloads of four
 * configuration messages and sends each one through the shared MeshNetwork to the node's unicast
 * address. Each send attaches a Reply, which turns the node's answer into a success flag and
 * forwards it to the single ConfigCallbacks instance when one is set. An app key add also records
 * the key on the node once it succeeds. Node lookups synchronize on the manager, while sends and
 * replies do not.
 */
package app.mesh.provision;

import com.alibaba.ailabs.iot.mesh.callback.IActionListener;
import com.alibaba.ailabs.tg.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mesh.connection.ProxySubnet;
import meshprovisioner.BaseMeshNode;
import meshprovisioner.configuration.ProvisionedMeshNode;
import meshprovisioner.utils.AddressUtils;
import meshprovisioner.utils.ConfigModelPublicationSetParams;
import meshprovisioner.utils.MeshParserUtils;
import meshsdk.MeshNetwork;

/**
 * The provisioned nodes of each network and the configuration messages sent to them (app key
 * add, model app bind, publication set, subscription add). Each status reply goes to the
 * configuration callbacks.
 */
public class MeshManager {
    private static final String TAG = "[meshsdk]MeshManager";

    /** Status replies of configuration messages. */
    public interface ConfigCallbacks {
        void onAppKeyStatus(ProvisionedMeshNode node, boolean success, int appKeyIndex);

        void onAppKeyBindStatus(ProvisionedMeshNode node, boolean success, int modelId);

        void onPublicationStatus(ProvisionedMeshNode node, boolean success);

        void onSubscriptionStatus(ProvisionedMeshNode node, boolean success);
    }

    /**
     * Maps a network id to its nodes; the methods shown only read this map.
     */
    private final Map<String, List<ProvisionedMeshNode>> networks = new HashMap<>();
    private ProxySubnet proxySubnet;
    /**
     * One listener serves all four message kinds; when it is null, status replies are dropped, but
     * a successful app key add is still recorded on the node.
     */
    private ConfigCallbacks configCallbacks;

    public void setConfigCallbacks(ConfigCallbacks configCallbacks) {
        this.configCallbacks = configCallbacks;
    }

    public synchronized BaseMeshNode getProvisionedNode(String networkId, byte[] meshAddress) {
        List<ProvisionedMeshNode> nodes = networks.get(networkId);
        // An unknown network or a null address gives null rather than throwing.
        if (nodes == null || meshAddress == null) {
            return null;
        }
        for (ProvisionedMeshNode node : nodes) {
            // Compares array contents, because two byte arrays holding the same address are
            // different objects.
            if (java.util.Arrays.equals(node.getUnicastAddress(), meshAddress)) {
                return node;
            }
        }
        return null;
    }

    /** A node of any network by its Bluetooth address. */
    public synchronized ProvisionedMeshNode getNode(String bluetoothAddress) {
        for (List<ProvisionedMeshNode> nodes : networks.values()) {
            for (ProvisionedMeshNode node : nodes) {
                // The match ignores case, so upper-case and lower-case hex forms find the same
                // node; a null address never matches, and the search then returns null.
                if (bluetoothAddress != null && bluetoothAddress.equalsIgnoreCase(node.getBluetoothAddress())) {
                    return node;
                }
            }
        }
        return null;
    }

    public ProxySubnet getProxySubnet() {
        return proxySubnet;
    }

    private static int address(ProvisionedMeshNode node) {
        // Converts the node's byte-array unicast address to the int form that sendAccessMessage
        // takes.
        return AddressUtils.getUnicastAddressInt(node.getUnicastAddress());
    }

    private void send(ProvisionedMeshNode node, byte[] message, IActionListener<Object> listener) {
        MeshNetwork.getInstance().sendAccessMessage(address(node), message, listener);
    }

    private static boolean statusOk(Object reply) {
        // Success means a non-empty byte array whose first byte, the status, is 0; null, empty
        // arrays and any other type count as failure.
        return reply instanceof byte[] && ((byte[]) reply).length > 0 && ((byte[]) reply)[0] == 0;
    }

    /** Config AppKey Add: net key index and app key index packed in 3 bytes, then the 16-byte key. */
    public void addAppKey(final ProvisionedMeshNode node, int netKeyIndex, final int appKeyIndex, final String appKeyHex) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00);
        // The two 12-bit indexes are packed into 3 bytes. For example, net index 0x123 and app
        // index 0x456 give 0x23, then (0x1 | 0x6<<4) = 0x61, then 0x45. Bits above 12 are dropped.
        out.write(netKeyIndex & 0xFF);
        out.write(((netKeyIndex >> 8) & 0x0F) | ((appKeyIndex & 0x0F) << 4));
        out.write((appKeyIndex >> 4) & 0xFF);
        byte[] key = MeshParserUtils.toByteArray(appKeyHex);
        // Appends every decoded key byte, so the key length comes from the hex string.
        out.write(key, 0, key.length);
        send(node, out.toByteArray(), new Reply() {
            @Override
            void done(boolean success) {
                if (success) {
                    // The key is recorded only after the node confirms it, so a failure leaves the
                    // node's key map unchanged.
                    node.getAddedAppKeys().put(appKeyIndex, appKeyHex);
                }
                if (configCallbacks != null) {
                    configCallbacks.onAppKeyStatus(node, success, appKeyIndex);
                }
            }
        });
    }

    /** Config Model App Bind: element address, app key index, SIG model id, little-endian. */
    public void bindAppKey(final ProvisionedMeshNode node, byte[] elementAddress, int appKeyIndex, final int modelId) {
        // Opcode 0x80 0x3D comes first, followed by the element address with its two array bytes
        // swapped. The 12-bit app key index follows, so 0x123 becomes 23 01. Last comes the model
        // id, low byte first, so 0x1000 becomes 00 10. elementAddress needs at least 2 bytes.
        byte[] message = new byte[] {(byte) 0x80, 0x3D, elementAddress[1], elementAddress[0],
                (byte) (appKeyIndex & 0xFF), (byte) ((appKeyIndex >> 8) & 0x0F),
                (byte) (modelId & 0xFF), (byte) ((modelId >> 8) & 0xFF)};
        send(node, message, new Reply() {
            @Override
            void done(boolean success) {
                if (configCallbacks != null) {
                    configCallbacks.onAppKeyBindStatus(node, success, modelId);
                }
            }
        });
    }

    /** Config Model Publication Set with the element and publish addresses given high byte first. */
    public void setModelPublication(ConfigModelPublicationSetParams params) {
        final ProvisionedMeshNode node = params.node;
        // Count sits in the low 3 bits and steps in the high 5. For example, count 2 and steps 3
        // give 2 | 3<<3 = 0x1A.
        int retransmit = (params.getPublishRetransmitCount() & 0x07) | ((params.getPublicationSteps() & 0x1F) << 3);
        // The period byte is the resolution value alone, masked to 8 bits.
        int period = params.getPublicationResolution() & 0xFF;
        // Single-byte opcode 0x03, then both addresses with their array bytes swapped, the 12-bit
        // app key index, the TTL cut to one byte, period, retransmit, and the model id low byte
        // first.
        byte[] message = new byte[] {0x03,
                params.elementAddress[1], params.elementAddress[0],
                params.publishAddress[1], params.publishAddress[0],
                (byte) (params.appKeyIndex & 0xFF), (byte) ((params.appKeyIndex >> 8) & 0x0F),
                (byte) params.getPublishTtl(), (byte) period, (byte) retransmit,
                (byte) (params.modelIdentifier & 0xFF), (byte) ((params.modelIdentifier >> 8) & 0xFF)};
        send(node, message, new Reply() {
            @Override
            void done(boolean success) {
                if (configCallbacks != null) {
                    configCallbacks.onPublicationStatus(node, success);
                }
            }
        });
    }

    /**
     * Config Model Subscription Add. The element address comes low byte first, the group address
     * high byte first.
     */
    public void addModelSubscription(final ProvisionedMeshNode node, byte[] elementAddress, byte[] groupAddress, int modelId) {
        // Opcode 0x80 0x1B. This is the only message here that keeps the element address bytes in
        // array order, so callers must pass it already ordered.
        byte[] message = new byte[] {(byte) 0x80, 0x1B, elementAddress[0], elementAddress[1],
                groupAddress[1], groupAddress[0], (byte) (modelId & 0xFF), (byte) ((modelId >> 8) & 0xFF)};
        send(node, message, new Reply() {
            @Override
            void done(boolean success) {
                if (configCallbacks != null) {
                    configCallbacks.onSubscriptionStatus(node, success);
                }
            }
        });
    }

    /** A status reply: byte arrays carry the status first, status objects their code. */
    private abstract static class Reply implements IActionListener<Object> {
        /**
         * Receives the outcome from onSuccess or onFailure; each anonymous subclass reports it to
         * configCallbacks.
         */
        abstract void done(boolean success);

        @Override
        public void onSuccess(Object result) {
            // Accepts either form of answer: a raw status byte array, or a parsed subscription
            // status object whose status is 0. Any other result type counts as failure.
            boolean success = statusOk(result)
                    || (result instanceof meshprovisioner.configuration.bean.CfgMsgModelSubscriptionStatus
                    && ((meshprovisioner.configuration.bean.CfgMsgModelSubscriptionStatus) result).getStatus() == 0);
            done(success);
        }

        @Override
        public void onFailure(int errorCode, String desc) {
            // Logs the transport error, then reports it as an unsuccessful status, so callbacks
            // see a failure without the error code.
            LogUtils.e(TAG, "config message failed: " + errorCode + " " + desc);
            done(false);
        }
    }
}

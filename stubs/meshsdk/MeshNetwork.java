// Stand-in for the BLE mesh network behind the proxy node: the mesh nodes themselves, kept in memory.
// Each node answers the access messages the app sends (on/off, level, scenes, subscriptions, vendor
// attributes) with the status message a real node sends back.
package meshsdk;

import com.alibaba.ailabs.iot.mesh.callback.IActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import meshprovisioner.configuration.bean.CfgMsgModelSubscriptionStatus;
import meshprovisioner.configuration.bean.SceneRegisterStatus;

public class MeshNetwork {
    private static final MeshNetwork INSTANCE = new MeshNetwork();
    private static final int SCENE_REGISTER_SIZE = 16;

    /** One mesh node: its state and what it stored. */
    public static class Node {
        public final int address;
        public String iotId;
        public String macAddress;
        public boolean proxy;
        public int onOff;
        public int level;
        public int currentScene;
        public final TreeSet<Integer> scenes = new TreeSet<>();
        public final Map<Integer, Map<Integer, Integer>> sceneAttributes = new HashMap<>();
        public final Map<Integer, Integer> attributes = new HashMap<>();
        public final List<Integer> subscriptions = new ArrayList<>();
        public final List<byte[]> received = new ArrayList<>();
        public final Map<Integer, byte[]> appKeys = new HashMap<>();
        public final Map<Integer, Integer> boundModels = new HashMap<>();
        public final Map<Integer, Integer> publications = new HashMap<>();

        Node(int address) {
            this.address = address;
        }
    }

    private final Map<Integer, Node> nodes = new HashMap<>();
    private final List<Integer> proxyFilter = new ArrayList<>();
    private final List<com.alibaba.ailabs.iot.mesh.callback.MeshMsgListener> messageListeners = new ArrayList<>();

    /** The app hears the status messages nodes publish when their state changes. */
    public synchronized void addMessageListener(com.alibaba.ailabs.iot.mesh.callback.MeshMsgListener listener) {
        messageListeners.add(listener);
    }

    private void publish(byte[] message) {
        List<com.alibaba.ailabs.iot.mesh.callback.MeshMsgListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(messageListeners);
        }
        for (com.alibaba.ailabs.iot.mesh.callback.MeshMsgListener listener : listeners) {
            listener.onReceiveMeshMessage(message, com.alibaba.ailabs.iot.mesh.bean.MeshAccessPayload.parse(message));
        }
    }

    /** The addresses the proxy node forwards to the app. */
    public synchronized void addProxyFilterAddress(int address) {
        if (!proxyFilter.contains(address)) {
            proxyFilter.add(address);
        }
    }

    public synchronized List<Integer> getProxyFilter() {
        return new ArrayList<>(proxyFilter);
    }

    /** The cloud's look-up of a provisioned node by its auth info: known once it joined the network. */
    public void getInfoByAuthInfo(int unicastAddress, datasource.MeshConfigCallback<Boolean> callback) {
        boolean known;
        synchronized (this) {
            known = nodes.containsKey(unicastAddress);
        }
        if (known) {
            callback.onSuccess(Boolean.TRUE);
        } else {
            callback.onFailure("-1", "device not found");
        }
    }

    private static final String SEED = "com/aliyun/iot/cloudstub/seed.json";

    static {
        INSTANCE.seed();
    }

    public static MeshNetwork getInstance() {
        return INSTANCE;
    }

    /**
     * The mesh nodes around at start: the cloud seed's devices of BLE mesh products, with unicast
     * addresses from 0x0001 in seed order; the first one is the proxy.
     */
    private void seed() {
        try (java.io.InputStream in = MeshNetwork.class.getClassLoader().getResourceAsStream(SEED)) {
            if (in == null) {
                return;
            }
            com.alibaba.fastjson.JSONObject data = com.alibaba.fastjson.JSON.parseObject(
                    new String(readAll(in), java.nio.charset.StandardCharsets.UTF_8));
            java.util.Set<String> meshProducts = new java.util.HashSet<>();
            for (Object product : data.getJSONArray("products")) {
                if ("ble-mesh".equals(((com.alibaba.fastjson.JSONObject) product).getString("protocol"))) {
                    meshProducts.add(((com.alibaba.fastjson.JSONObject) product).getString("productKey"));
                }
            }
            int address = 1;
            for (Object item : data.getJSONArray("devices")) {
                com.alibaba.fastjson.JSONObject device = (com.alibaba.fastjson.JSONObject) item;
                if (meshProducts.contains(device.getString("productKey"))) {
                    Node node = addNode(address);
                    node.iotId = device.getString("iotId");
                    node.macAddress = device.getString("mac") == null ? null : device.getString("mac").toUpperCase();
                    node.proxy = address == 1;
                    address++;
                }
            }
        } catch (java.io.IOException e) {
            // no seed: the network starts empty
        }
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    public synchronized Node addNode(int address) {
        Node node = nodes.get(address);
        if (node == null) {
            node = new Node(address);
            nodes.put(address, node);
        }
        return node;
    }

    /**
     * A provisioned device joins the network: a node at the next free unicast address, with its MAC
     * (a device provisioned again was reset before: its old node is gone).
     */
    public synchronized Node join(String macAddress) {
        nodes.values().removeIf(node -> macAddress != null && macAddress.equalsIgnoreCase(node.macAddress));
        int address = nodes.isEmpty() ? 1 : java.util.Collections.max(nodes.keySet()) + 1;
        Node node = addNode(address);
        node.macAddress = macAddress == null ? null : macAddress.toUpperCase();
        return node;
    }

    /** The cloud bound the device of the node with this MAC: the node is known by that iotId. */
    public synchronized void name(String macAddress, String iotId) {
        for (Node node : nodes.values()) {
            if (macAddress != null && macAddress.equalsIgnoreCase(node.macAddress)) {
                node.iotId = iotId;
            }
        }
    }

    public synchronized List<Node> getNodes() {
        return new ArrayList<>(nodes.values());
    }

    public synchronized Node getNode(int address) {
        return nodes.get(address);
    }

    /** The node is reset: it leaves the network, and its device in range advertises as unprovisioned again. */
    public void removeNode(int address) {
        Node node;
        synchronized (this) {
            node = nodes.remove(address);
        }
        com.alibaba.fastjson.JSONObject device = node == null || node.macAddress == null ? null
                : com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr.getInstance().find(null, null, node.macAddress);
        if (device != null) {
            device.put("provisioned", false);
        }
    }

    public synchronized void reset() {
        nodes.clear();
        proxyFilter.clear();
        messageListeners.clear();
    }

    /** Delivers an access payload (opcode then parameters) to a node; the node's status reply goes to the callback. */
    @SuppressWarnings("unchecked")
    public void sendAccessMessage(int destination, byte[] payload, IActionListener callback) {
        Object reply;
        int code = 0;
        String error = null;
        synchronized (this) {
            // a unicast address reaches its node, a group address the nodes subscribed to it
            List<Node> targets = new ArrayList<>();
            for (Node node : nodes.values()) {
                if (node.address == destination || node.subscriptions.contains(destination)) {
                    targets.add(node);
                }
            }
            reply = null;
            if (targets.isEmpty()) {
                code = -1;
                error = "node not reachable";
            } else {
                // Every node that matches stores and handles the message, but reply keeps only the
                // last node's answer. A group send therefore gives the callback one status, where
                // in a real mesh each subscribed node answers with its own.
                for (Node node : targets) {
                    node.received.add(payload);
                    reply = handle(node, payload);
                }
                if (reply == null) {
                    code = -2;
                    error = "unsupported opcode";
                }
            }
        }
        // The new state goes to every registered listener after any OnOff or Level Set that
        // succeeds, unicast or group, whatever the node's publications map holds, and only once
        // even when several nodes were set. A real mesh node publishes a state change only when
        // its model has a publish address configured.
        if (code == 0 && payload.length > 1 && (payload[0] & 0xFF) == 0x82 && (payload[1] == 0x02 || payload[1] == 0x06)) {
            // Generic OnOff / Level Set: the node publishes its new state (OnOff / Level Status)
            byte[] state = (byte[]) reply;
            byte[] status = new byte[2 + state.length];
            status[0] = (byte) 0x82;
            status[1] = (byte) (payload[1] + 2);
            System.arraycopy(state, 0, status, 2, state.length);
            publish(status);
        }
        if (callback == null) {
            return;
        }
        // The callback runs on the caller's thread before sendAccessMessage returns, where a real
        // node's status arrives later over the air.
        if (code == 0) {
            callback.onSuccess(reply);
        } else {
            callback.onFailure(code, error);
        }
    }

    private static int u16(byte[] b, int offset) {
        return (b[offset] & 0xFF) | ((b[offset + 1] & 0xFF) << 8);
    }

    private Object handle(Node node, byte[] payload) {
        int first = payload[0] & 0xFF;
        if ((first & 0xC0) == 0xC0) {
            int company = u16(payload, 1);
            return handleVendor(node, first, company, payload, 3);
        }
        if ((first & 0x80) == 0x80) {
            int opcode = (first << 8) | (payload[1] & 0xFF);
            return handleSig(node, opcode, payload, 2);
        }
        return handleConfig(node, first, payload, 1);
    }

    /** One-octet configuration messages; replies start with the status byte. */
    private Object handleConfig(Node node, int opcode, byte[] p, int o) {
        switch (opcode) {
            case 0x00: { // Config AppKey Add: key indexes (3 bytes), app key (16) -> AppKey Status
                int appKeyIndex = ((p[o + 1] & 0xF0) >> 4) | ((p[o + 2] & 0xFF) << 4);
                if (p.length - o - 3 != 16) {
                    return new byte[] {0x03, p[o], p[o + 1], p[o + 2]};
                }
                byte[] key = new byte[16];
                System.arraycopy(p, o + 3, key, 0, 16);
                node.appKeys.put(appKeyIndex, key);
                return new byte[] {0x00, p[o], p[o + 1], p[o + 2]};
            }
            case 0x03: { // Config Model Publication Set -> Publication Status
                int element = u16(p, o);
                int publish = u16(p, o + 2);
                int model = u16(p, p.length - 2);
                if (element != node.address) {
                    return new byte[] {0x01};
                }
                node.publications.put(model, publish);
                return new byte[] {0x00};
            }
            default:
                return null;
        }
    }

    private Object handleSig(Node node, int opcode, byte[] p, int o) {
        switch (opcode) {
            case 0x8202: // Generic OnOff Set -> OnOff Status
                node.onOff = p[o] & 0xFF;
                return new byte[] {(byte) node.onOff};
            case 0x8206: // Generic Level Set -> Level Status
                node.level = (short) u16(p, o);
                return new byte[] {(byte) (node.level & 0xFF), (byte) ((node.level >> 8) & 0xFF)};
            case 0x8242: // Scene Recall -> Scene Status
                int recall = u16(p, o);
                if (!node.scenes.contains(recall)) {
                    return new byte[] {0x02, (byte) (node.currentScene & 0xFF), (byte) (node.currentScene >> 8)};
                }
                node.currentScene = recall;
                Map<Integer, Integer> values = node.sceneAttributes.get(recall);
                if (values != null) {
                    node.attributes.putAll(values);
                }
                return new byte[] {0x00, (byte) (recall & 0xFF), (byte) (recall >> 8)};
            case 0x8246: // Scene Store -> Scene Register Status
                int store = u16(p, o);
                if (!node.scenes.contains(store) && node.scenes.size() >= SCENE_REGISTER_SIZE) {
                    return new SceneRegisterStatus(0x01, sceneArray(node));
                }
                node.scenes.add(store);
                node.currentScene = store;
                return new SceneRegisterStatus(0x00, sceneArray(node));
            case 0x829E: // Scene Delete -> Scene Register Status
                int delete = u16(p, o);
                if (!node.scenes.remove(delete)) {
                    return new SceneRegisterStatus(0x02, sceneArray(node));
                }
                node.sceneAttributes.remove(delete);
                return new SceneRegisterStatus(0x00, sceneArray(node));
            case 0x803D: { // Config Model App Bind: element, app key index, model -> Model App Status
                int element = u16(p, o);
                int appKeyIndex = u16(p, o + 2);
                int model = u16(p, o + 4);
                int status = element != node.address ? 0x01 : !node.appKeys.containsKey(appKeyIndex) ? 0x03 : 0x00;
                if (status == 0) {
                    node.boundModels.put(model, appKeyIndex);
                }
                return new byte[] {(byte) status, p[o], p[o + 1], p[o + 2], p[o + 3], p[o + 4], p[o + 5]};
            }
            case 0x801B: // Config Model Subscription Add -> Subscription Status
                int element = u16(p, o);
                int group = u16(p, o + 2);
                if (element != node.address) {
                    return new CfgMsgModelSubscriptionStatus(0x01);
                }
                if ((group & 0xC000) != 0xC000) {
                    return new CfgMsgModelSubscriptionStatus(0x01);
                }
                if (!node.subscriptions.contains(group)) {
                    node.subscriptions.add(group);
                }
                return new CfgMsgModelSubscriptionStatus(0x00);
            default:
                return null;
        }
    }

    private Object handleVendor(Node node, int opcode, int company, byte[] p, int o) {
        if (company != 0x01A8) {
            return null;
        }
        switch (opcode) {
            case 0xD1: // attribute set: TID, then attribute values -> attribute status (the same bytes)
            case 0xCF: // transparent relay -> echo
                byte[] values = new byte[p.length - o];
                System.arraycopy(p, o, values, 0, values.length);
                return values;
            case 0xD5: { // scene attribute set: scene number, attribute type, value
                int scene = p[o] & 0xFF;
                int type = p[o + 1] & 0xFF;
                if (!node.scenes.contains(scene)) {
                    return new byte[] {0x00, (byte) type, 0x00, (byte) scene, 0x00, 0x02};
                }
                Map<Integer, Integer> attributes = node.sceneAttributes.get(scene);
                if (attributes == null) {
                    attributes = new HashMap<>();
                    node.sceneAttributes.put(scene, attributes);
                }
                attributes.put(type, u16(p, o + 2));
                return new byte[] {0x00, (byte) type, 0x00, (byte) scene, 0x00};
            }
            default:
                return null;
        }
    }

    private static int[] sceneArray(Node node) {
        int[] result = new int[node.scenes.size()];
        int i = 0;
        for (Integer scene : node.scenes) {
            result[i++] = scene;
        }
        return result;
    }
}

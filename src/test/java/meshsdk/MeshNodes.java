/*
 * Gives each mesh test the node that carries a device's iotId, creating it at the given address
 * when no node carries that id yet.
 */
package meshsdk;

/** The mesh tests' nodes: a device of the cloud's seed as a node of the stand-in mesh network. */
public final class MeshNodes {
    private MeshNodes() {
    }

    /** The node of iotId, or a fresh node at address (replacing one there) that carries iotId. */
    public static MeshNetwork.Node node(String iotId, int address) {
        // The lookup goes by iotId first, so calling again with the same id returns the existing
        // node, wherever it sits, and ignores address.
        for (MeshNetwork.Node node : MeshNetwork.getInstance().getNodes()) {
            if (iotId.equals(node.iotId)) {
                return node;
            }
        }
        // The address is emptied before the node is added, so it holds only the new node.
        MeshNetwork.getInstance().removeNode(address);
        MeshNetwork.Node node = MeshNetwork.getInstance().addNode(address);
        node.iotId = iotId;
        return node;
    }
}

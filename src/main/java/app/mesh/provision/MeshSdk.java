/*
 * Eagerly created singleton that holds one MeshManager. getMeshManager and getNodeManager return
 * that same object, so node lookups and configuration share one state.
 */
package app.mesh.provision;

/**
 * The mesh SDK's entry: one mesh manager that knows the provisioned nodes and sends their
 * configuration messages.
 */
public class MeshSdk {
    private static final MeshSdk INSTANCE = new MeshSdk();

    private final MeshManager meshManager = new MeshManager();

    public static MeshSdk getInstance() {
        return INSTANCE;
    }

    public MeshManager getMeshManager() {
        return meshManager;
    }

    /** Looks up provisioned nodes by Bluetooth address. */
    public MeshManager getNodeManager() {
        return meshManager;
    }
}

/*
 * Wraps a MeshService in a final public field so that objects built for the service can reach it.
 */
package app.mesh.provision;

import com.alibaba.ailabs.iot.mesh.MeshService;

/**
 * Hands the mesh service to the pieces created for it (the key provider).
 */
public class MeshServiceHolder {
    public final MeshService owner;

    public MeshServiceHolder(MeshService owner) {
        this.owner = owner;
    }
}

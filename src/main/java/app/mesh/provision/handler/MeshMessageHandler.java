/*
 * Callback for incoming access messages; it receives the raw bytes together with the opcode and
 * its parameters.
 */
package app.mesh.provision.handler;

/**
 * Handles an access message a node sent to the app.
 */
public interface MeshMessageHandler {
    void handleMeshMessage(byte[] bytes, int opCode, byte[] parameters);
}

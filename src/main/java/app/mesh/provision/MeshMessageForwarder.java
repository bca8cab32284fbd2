/*
 * Passes each mesh message received from the mesh service on to a MeshMessageHandler. The access
 * payload is split into its opcode and parameters, which are sent alongside the raw bytes.
 */
package app.mesh.provision;

import com.alibaba.ailabs.iot.mesh.MeshService;
import com.alibaba.ailabs.iot.mesh.bean.MeshAccessPayload;
import com.alibaba.ailabs.iot.mesh.callback.MeshMsgListener;

import app.mesh.provision.handler.MeshMessageHandler;

public class MeshMessageForwarder implements MeshMsgListener {
    public final MeshService.MeshServiceBinder meshService;
    public final MeshMessageHandler messageHandler;

    public MeshMessageForwarder(MeshService.MeshServiceBinder meshService,
                                MeshMessageHandler messageHandler) {
        this.meshService = meshService;
        this.messageHandler = messageHandler;
    }

    /**
     * The raw bytes are forwarded unchanged next to the decoded fields, so the handler can use
     * either form.
     */
    @Override
    public void onReceiveMeshMessage(byte[] bytes, MeshAccessPayload meshAccessPayload) {
        // forward message
        messageHandler.handleMeshMessage(bytes, meshAccessPayload.getOpCode(), meshAccessPayload.getParameters());
    }
}

// Stand-in for the device-center SDK's mesh device manager: resets a mesh node that the phone
// provisioned; the node leaves the stand-in mesh network (meshsdk.MeshNetwork).
package com.aliyun.alink.business.devicecenter.api.mesh;

public class MeshDeviceMgr {
    private static final MeshDeviceMgr INSTANCE = new MeshDeviceMgr();

    public static MeshDeviceMgr getInstance() {
        return INSTANCE;
    }

    public void resetMeshNode(String iotId) {
        for (meshsdk.MeshNetwork.Node node : meshsdk.MeshNetwork.getInstance().getNodes()) {
            if (iotId != null && iotId.equals(node.iotId)) {
                meshsdk.MeshNetwork.getInstance().removeNode(node.address);
            }
        }
    }
}

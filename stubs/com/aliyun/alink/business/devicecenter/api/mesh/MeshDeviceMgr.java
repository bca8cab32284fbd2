// Stand-in for the device-center SDK's mesh device manager: resets a mesh node that the phone
// provisioned. This host has no radio, so the reset reaches no node.
package com.aliyun.alink.business.devicecenter.api.mesh;

public class MeshDeviceMgr {
    private static final MeshDeviceMgr INSTANCE = new MeshDeviceMgr();

    public static MeshDeviceMgr getInstance() {
        return INSTANCE;
    }

    public void resetMeshNode(String iotId) {
    }
}

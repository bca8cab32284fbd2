// Stand-in for the device-center SDK's mesh device manager: resets (forgets) a mesh node that the
// phone provisioned. This host has no radio, so resetting only drops the node from the nodes known
// here.
package com.aliyun.alink.business.devicecenter.api.mesh;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MeshDeviceMgr {
    private static final MeshDeviceMgr INSTANCE = new MeshDeviceMgr();
    private final Set<String> knownNodes = Collections.synchronizedSet(new HashSet<String>());

    public static MeshDeviceMgr getInstance() {
        return INSTANCE;
    }

    public void resetMeshNode(String iotId) {
        if (iotId != null) {
            knownNodes.remove(iotId);
        }
    }
}

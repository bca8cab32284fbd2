// Stands in for the device-center SDK's MeshDeviceMgr: resets a BLE mesh node after its unbind
// (this host has no radio, so the reset reaches no node and is only logged).
package com.aliyun.alink.business.devicecenter.api.mesh;

import android.util.Log;

public class MeshDeviceMgr {
    private static final String TAG = "MeshDeviceMgr";
    private static final MeshDeviceMgr INSTANCE = new MeshDeviceMgr();

    public static MeshDeviceMgr getInstance() {
        return INSTANCE;
    }

    public void resetMeshNode(String iotId) {
        Log.d(TAG, "resetMeshNode " + iotId + ": no mesh node reachable");
    }
}

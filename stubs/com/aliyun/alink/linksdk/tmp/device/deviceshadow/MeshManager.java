// Stand-in for the linksdk thing model's mesh device status table: the cloud status of each mesh
// device the app adds (then as the cloud's status pushes give it), and whether the phone reaches it
// locally (this host has no radio, so no mesh node is reached locally and the current status is the
// cloud status).
package com.aliyun.alink.linksdk.tmp.device.deviceshadow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MeshManager {
    public enum DeviceStatus {
        online, offline, unknown
    }

    public interface StatusCallback {
        void onStatusChanged(Object status);
    }

    private static final MeshManager INSTANCE = new MeshManager();
    private final Map<String, DeviceStatus> cloudStatus = new ConcurrentHashMap<>();
    private volatile StatusCallback statusCallback;

    public static MeshManager getInstance() {
        return INSTANCE;
    }

    /** status: the cloud's device status (1 online). */
    public void addMeshDevice(String iotId, int status) {
        if (iotId == null) {
            return;
        }
        DeviceStatus s = status == 1 ? DeviceStatus.online : DeviceStatus.offline;
        DeviceStatus old = cloudStatus.put(iotId, s);
        StatusCallback cb = statusCallback;
        if (cb != null && old != s) {
            cb.onStatusChanged(s);
        }
    }

    /** Takes a status push ({iotId, status: {value}}) into the cloud status of a mesh device it holds. */
    public void takePushedStatus(String payload) {
        JSONObject push = JSON.parseObject(payload);
        JSONObject status = push.getJSONObject("status");
        if (isMeshDevice(push.getString("iotId")) && status != null) {
            addMeshDevice(push.getString("iotId"), status.getIntValue("value"));
        }
    }

    public void removeDevice(String iotId) {
        if (iotId != null) {
            cloudStatus.remove(iotId);
        }
    }

    public boolean isMeshDevice(String iotId) {
        return iotId != null && cloudStatus.containsKey(iotId);
    }

    public DeviceStatus getCloudStatus(String iotId) {
        DeviceStatus s = iotId == null ? null : cloudStatus.get(iotId);
        return s == null ? DeviceStatus.unknown : s;
    }

    public DeviceStatus getLocalStatus(String iotId) {
        return isMeshDevice(iotId) ? DeviceStatus.offline : DeviceStatus.unknown;
    }

    public DeviceStatus getMeshCurrentStatus(String iotId) {
        return getCloudStatus(iotId);
    }

    public void setStatusCallback(StatusCallback callback) {
        statusCallback = callback;
    }
}

/*
 * Plain holder that SceneTransaction fills through putSceneJob, addDevices and deleteDevices, and
 * reads in commit. There each added id stores the scene with the attributes, and each deleted id
 * deletes it.
 */
package com.alibaba.ailabs.iot.mesh;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One job of a scene transaction: the devices (or group addresses) it concerns, the attribute
 * values they take in the scene, and whether they join or leave the scene.
 */
public class MeshSceneJob {

    /** A group address the job is sent to. */
    public static class MeshGroupInfo {
        private int dstAddress;

        public int getDstAddress() {
            return dstAddress;
        }

        public void setDstAddress(int dstAddress) {
            this.dstAddress = dstAddress;
        }
    }

    public final List<MeshGroupInfo> groups = new ArrayList<>();
    public final List<String> addIotIds = new ArrayList<>();
    public final List<String> deleteIotIds = new ArrayList<>();
    /**
     * Shared by every added device of the job. It may be null, in which case only the scene number
     * is stored.
     */
    public Map<String, Object> attributes;

    @Override
    public String toString() {
        return "MeshSceneJob{add=" + addIotIds + ", delete=" + deleteIotIds + ", groups=" + groups.size()
                + ", attributes=" + attributes + "}";
    }
}

// Stand-in for the Genie mesh SDK's scene job (the mesh groups a scene job addresses).
package com.alibaba.ailabs.iot.mesh;

public class MeshSceneJob {
    public static class MeshGroupInfo {
        private int dstAddress;

        public int getDstAddress() {
            return dstAddress;
        }

        public void setDstAddress(int dstAddress) {
            this.dstAddress = dstAddress;
        }
    }
}

/*
 * Pairs each status with an int state; REQUEST_FAILED is -1, the value MeshService broadcasts on
 * failure.
 */
package com.alibaba.ailabs.iot.mesh.bean;

/**
 * Provisioning states broadcast to the app's screens.
 */
public enum MeshNodeStatus {
    REQUEST_FAILED(-1);

    private final int state;

    MeshNodeStatus(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}

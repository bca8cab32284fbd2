package com.alibaba.ailabs.iot.mesh.ut;

/**
 * Provisioning errors reported to the caller.
 */
public enum UtError {
    MESH_SCAN_TIMEOUT(-20, "scan timeout"),
    MESH_CONNECT_TIMEOUT(-21, "connect timeout");

    private final int code;
    private final String msg;

    UtError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

/*
 * Ties each error constant to the fixed message text that getMsg returns.
 */
package com.alibaba.ailabs.iot.mesh.ut;

/**
 * Provisioning errors reported to the caller.
 */
public enum UtError {
    MESH_SCAN_TIMEOUT("scan timeout");

    private final String msg;

    UtError(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}

/*
 * Chooses the GATT characteristic for every outgoing PDU from one boolean, and gives each write a
 * retry callback holding this manager, the remaining retry count and the same PDU bytes.
 */
package com.alibaba.ailabs.iot.mesh.ble;

import java.util.UUID;

import aisble.BleManager;
import app.mesh.retry.WriteProvisionRetryCallback;
import app.mesh.retry.WriteProxyRetryCallback;

/**
 * The GATT link to one mesh node: provisioning PDUs go to the provisioning data-in
 * characteristic until provisioning completes, then proxy PDUs to the proxy data-in
 * characteristic. A failed write is retried with the same payload until the retries run out.
 */
public class BleMeshManager extends BleManager {
    public static final UUID MESH_PROVISIONING_UUID = UUID.fromString("00001827-0000-1000-8000-00805F9B34FB");
    public static final UUID MESH_PROVISIONING_DATA_IN = UUID.fromString("00002ADB-0000-1000-8000-00805F9B34FB");
    public static final UUID MESH_PROXY_UUID = UUID.fromString("00001828-0000-1000-8000-00805F9B34FB");
    public static final UUID MESH_PROXY_DATA_IN = UUID.fromString("00002ADD-0000-1000-8000-00805F9B34FB");
    /**
     * Used by send(pdu). send(pdu, retries) accepts any count, which is passed unchanged to the
     * retry callback.
     */
    public static final int DEFAULT_RETRIES = 3;

    public final String TAG = "[meshsdk]BleMeshManager";
    public Object mCallbacks;
    /**
     * Starts false, so until setProvisioningComplete(true) every PDU goes to the provisioning
     * data-in characteristic. If it is set too late, proxy PDUs are written to the provisioning
     * characteristic.
     */
    public boolean isProvisioningComplete;

    public BleMeshManager(BleMeshManagerCallbacks callbacks) {
        this.mCallbacks = callbacks;
    }

    public void setProvisioningComplete(boolean provisioningComplete) {
        this.isProvisioningComplete = provisioningComplete;
    }

    public void send(byte[] pdu) {
        send(pdu, DEFAULT_RETRIES);
    }

    public void send(byte[] pdu, int retries) {
        // The flag is read on every call, so changing it takes effect from the next send without
        // reconnecting.
        if (!isProvisioningComplete) {
            writeCharacteristic(MESH_PROVISIONING_DATA_IN, pdu, new WriteProvisionRetryCallback(this, retries, pdu));
        } else {
            writeCharacteristic(MESH_PROXY_DATA_IN, pdu, new WriteProxyRetryCallback(this, retries, pdu));
        }
    }
}

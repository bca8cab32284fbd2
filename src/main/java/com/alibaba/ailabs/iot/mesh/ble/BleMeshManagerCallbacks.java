/*
 * Lets the owner of a BleMeshManager hear of PDUs received and sent, together with the link's MTU,
 * and of errors with a message and code.
 */
package com.alibaba.ailabs.iot.mesh.ble;

import android.bluetooth.BluetoothDevice;

/**
 * Events of the GATT connection to a mesh node.
 */
public interface BleMeshManagerCallbacks {
    void onDataReceived(BluetoothDevice device, int mtu, byte[] pdu);

    void onDataSent(BluetoothDevice device, int mtu, byte[] pdu);

    void onError(BluetoothDevice device, String message, int errorCode);
}

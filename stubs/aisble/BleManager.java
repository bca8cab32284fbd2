// Stand-in for the BLE connection library's GATT manager. The device on the other side is a
// plain in-memory peripheral: it takes each characteristic write and answers with a GATT status
// (0 on success); a failed write goes to the request's fail callback.
package aisble;

import android.bluetooth.BluetoothDevice;

import java.util.UUID;

import aisble.callback.FailCallback;

public class BleManager {

    /** The peripheral: takes a write to one characteristic, returns the GATT status. */
    public interface Peripheral {
        int onWrite(UUID characteristic, byte[] value);
    }

    private BluetoothDevice device;
    private Peripheral peripheral;
    private boolean connected;

    public void connect(BluetoothDevice device, Peripheral peripheral) {
        this.device = device;
        this.peripheral = peripheral;
        this.connected = peripheral != null;
    }

    public BluetoothDevice getBluetoothDevice() {
        return device;
    }

    public boolean isConnected() {
        return connected;
    }

    public void close() {
        connected = false;
        peripheral = null;
    }

    /** Writes a value; a status other than 0 (or no connection) goes to the fail callback. */
    protected void writeCharacteristic(UUID characteristic, byte[] value, FailCallback failCallback) {
        int status = connected && peripheral != null ? peripheral.onWrite(characteristic, value) : 133;
        if (status != 0 && failCallback != null) {
            failCallback.onRequestFailed(device, status);
        }
    }
}

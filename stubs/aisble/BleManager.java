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

        /** The notification the peripheral sends back for a write, or null. */
        default byte[] respond(UUID characteristic, byte[] value) {
            return null;
        }
    }

    private static final java.util.Map<String, Peripheral> AIR = new java.util.HashMap<>();

    /** Puts a peripheral in range under its Bluetooth address. */
    public static synchronized void registerPeripheral(String address, Peripheral peripheral) {
        AIR.put(address.toUpperCase(), peripheral);
    }

    public static synchronized void clearPeripherals() {
        AIR.clear();
    }

    public static synchronized Peripheral findPeripheral(String address) {
        return address == null ? null : AIR.get(address.toUpperCase());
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

    /**
     * Writes a value and returns the peripheral's notification; a status other than 0 (or no
     * connection) goes to the fail callback and returns null.
     */
    protected byte[] request(UUID characteristic, byte[] value, FailCallback failCallback, aisble.callback.DataSentCallback sentCallback) {
        int status = connected && peripheral != null ? peripheral.onWrite(characteristic, value) : 133;
        if (status != 0) {
            if (failCallback != null) {
                failCallback.onRequestFailed(device, status);
            }
            return null;
        }
        if (sentCallback != null) {
            sentCallback.onDataSent(device, new aisble.data.Data());
        }
        return peripheral.respond(characteristic, value);
    }

    /** Writes a value; a status other than 0 (or no connection) goes to the fail callback. */
    protected void writeCharacteristic(UUID characteristic, byte[] value, FailCallback failCallback) {
        int status = connected && peripheral != null ? peripheral.onWrite(characteristic, value) : 133;
        if (status != 0 && failCallback != null) {
            failCallback.onRequestFailed(device, status);
        }
    }
}

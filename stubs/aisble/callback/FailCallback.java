// Stand-in for the BLE connection library's write-failure callback.
package aisble.callback;

import android.bluetooth.BluetoothDevice;

public interface FailCallback {
    void onRequestFailed(BluetoothDevice device, int status);
}

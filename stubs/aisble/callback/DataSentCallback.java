// Stand-in for the BLE connection library's callback of a completed write.
package aisble.callback;

import android.bluetooth.BluetoothDevice;

import aisble.data.Data;

public interface DataSentCallback {
    void onDataSent(BluetoothDevice device, Data data);
}

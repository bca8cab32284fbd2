/*
 * Handles a failed BLE write of provisioning data. While retries remain, it asks the manager to
 * send the same payload again with the count lowered by one. At zero or below, it reports the
 * failure through the manager's callbacks instead.
 */
package app.mesh.retry;

import aisble.callback.FailCallback;

import android.bluetooth.BluetoothDevice;

import com.alibaba.ailabs.iot.mesh.ble.BleMeshManager;
import com.alibaba.ailabs.iot.mesh.ble.BleMeshManagerCallbacks;
import com.alibaba.ailabs.tg.utils.LogUtils;

public class WriteProvisionRetryCallback implements FailCallback {
    public final BleMeshManager manager;
    public final int retriesLeft;
    public final byte[] payload;

    public WriteProvisionRetryCallback(BleMeshManager manager, int retriesLeft, byte[] payload) {
        this.manager = manager;
        this.retriesLeft = retriesLeft;
        this.payload = payload;
    }

    @Override
    public void onRequestFailed(BluetoothDevice device, int status) {
        LogUtils.e(manager.TAG, "writeProvisionCharacteristic error: " + status);
        // A negative count is treated as exhausted, the same as zero.
        if (retriesLeft <= 0) {
            ((BleMeshManagerCallbacks) manager.mCallbacks).onError(device, "Error on retry writing characteristic", status);
        } else {
            // Resends the same payload array with one less retry. For example, a callback holding
            // 1 asks for a send with 0.
            manager.send(payload, retriesLeft - 1);
        }
    }
}

/*
 * Handles a failed BLE write on the proxy path. Each failure is logged and the same payload is
 * resent with one fewer retry. Once the count reaches zero, the error is reported only if
 * provisioning has not yet completed.
 */
package app.mesh.retry;

import aisble.callback.FailCallback;

import android.bluetooth.BluetoothDevice;

import com.alibaba.ailabs.iot.mesh.ble.BleMeshManager;
import com.alibaba.ailabs.iot.mesh.ble.BleMeshManagerCallbacks;
import com.alibaba.ailabs.tg.utils.LogUtils;

public class WriteProxyRetryCallback implements FailCallback {
    public final BleMeshManager manager;
    public final int retriesLeft;
    public final byte[] payload;

    public WriteProxyRetryCallback(BleMeshManager manager, int retriesLeft, byte[] payload) {
        this.manager = manager;
        this.retriesLeft = retriesLeft;
        this.payload = payload;
    }

    @Override
    public void onRequestFailed(BluetoothDevice device, int status) {
        LogUtils.e(manager.TAG, "writeProxyCharacteristic error: " + status);
        if (retriesLeft <= 0) {
            // After provisioning completes, an exhausted proxy write is only logged and never sent
            // to the callbacks.
            if (!manager.isProvisioningComplete) {
                ((BleMeshManagerCallbacks) manager.mCallbacks).onError(device, "Error on retry writing characteristic", status);
            }
        } else {
            // Lowering the count on every resend means the chain of retries for this payload ends
            // once it reaches zero.
            manager.send(payload, retriesLeft - 1);
        }
    }
}

/*
 * Reports the outcome of the provisioning-complete request back to the app. Success does nothing.
 * On failure it builds an ACTION_PROVISIONING_STATE intent carrying the request-failed state and
 * an error message. It then logs a failure record through ProvisioningLogReporter and sends the
 * intent as a local broadcast using the worker's context.
 */
package app.mesh.provision;

import android.content.Intent;
import android.os.ParcelUuid;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.ailabs.iot.mesh.DeviceProvisioningWorker;
import com.alibaba.ailabs.iot.mesh.bean.MeshNodeStatus;
import com.alibaba.ailabs.iot.mesh.ble.BleMeshManager;
import com.alibaba.ailabs.iot.mesh.callback.IActionListener;
import com.alibaba.ailabs.iot.mesh.contant.MeshUtConst;

import app.mesh.provision.log.ProvisioningLogReporter;

public class ProvisioningStateReceiver implements IActionListener<Boolean> {
    public final DeviceProvisioningWorker worker;

    public ProvisioningStateReceiver(DeviceProvisioningWorker worker) {
        this.worker = worker;
    }

    @Override
    public void onFailure(int i, String message) {
        final Intent intent = new Intent("ACTION_PROVISIONING_STATE");
        intent.putExtra("EXTRA_PROVISIONING_STATE", MeshNodeStatus.REQUEST_FAILED.getState());
        final MeshUtConst.MeshErrorEnum errorEnum = MeshUtConst.MeshErrorEnum.PROVISION_COMPLETE_REQUEST_ERROR;
        // The extra joins the enum's error text, " : ", and the message passed to onFailure.
        intent.putExtra("EXTRA_REQUEST_FAIL_MSG",
                errorEnum.getErrorMsg() + " : " + message);

        // 失败上报
        ProvisioningLogReporter.report("ALSMesh",
                "ble",
                DeviceProvisioningWorker.getDeviceInfo(worker) == null ? "" : "" + DeviceProvisioningWorker.getDeviceInfo(worker).getProductId(),
                false,
                DeviceProvisioningWorker.getScanRecord(worker).getServiceData(new ParcelUuid(BleMeshManager.MESH_PROVISIONING_UUID)),
                "",
                0L,
                errorEnum.getErrorCode(),
                errorEnum.getErrorMsg(),
                String.valueOf(i),
                message);
        // The broadcast is sent only after the report call returns. The report uses an empty
        // product id when the worker has no device info, and it carries the numeric code i as a
        // string. Being local, the broadcast reaches only receivers registered with
        // LocalBroadcastManager in this process.
        LocalBroadcastManager.getInstance(DeviceProvisioningWorker.getContext(worker)).sendBroadcast(intent);
    }

    @Override
    public void onSuccess(Boolean data) {
    }
}

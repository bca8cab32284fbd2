/*
 * Runs when a scan times out. If a low-cost device exists it only logs. Otherwise it reports a
 * failed scan-timeout result when the worker says a result should be notified, then stops the
 * scan.
 */
package app.mesh.provision;

import com.alibaba.ailabs.iot.mesh.DeviceProvisioningWorker;
import com.alibaba.ailabs.iot.mesh.managers.MeshDeviceInfoManager;
import com.alibaba.ailabs.iot.mesh.ut.UtError;
import com.alibaba.ailabs.tg.utils.LogUtils;

public class ScanTimeoutTask implements Runnable {
    public final DeviceProvisioningWorker worker;

    public ScanTimeoutTask(DeviceProvisioningWorker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        // This early return also skips stopScan, so the scan is not stopped here when a low-cost
        // device exists.
        if (MeshDeviceInfoManager.getInstance().isLowCostDeviceExist()) {
            LogUtils.d(DeviceProvisioningWorker.getTag(worker), "scan timeout");
            return;
        }
        // The stop below runs whether or not a result was reported.
        if (DeviceProvisioningWorker.shouldNotifyResult(worker)) {
            DeviceProvisioningWorker.notifyResult(worker, false, UtError.MESH_SCAN_TIMEOUT.getMsg());
        }
        DeviceProvisioningWorker.stopScan(worker);
    }
}

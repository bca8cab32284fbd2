package com.alibaba.ailabs.iot.mesh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.ailabs.iot.mesh.callback.IActionListener;
import com.alibaba.ailabs.tg.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import aisscanner.ScanRecord;
import app.mesh.provision.ConfigPublicationTask;
import app.mesh.provision.MeshManager;
import app.mesh.provision.MeshSdk;
import app.mesh.provision.ProvisioningStateReceiver;
import app.mesh.provision.ScanTimeoutTask;
import datasource.bean.AddPublish;
import datasource.bean.SubscribeGroupAddr;
import meshprovisioner.configuration.ProvisionedMeshNode;
import meshsdk.MeshNetwork;

/**
 * Provisions one device: scans for it within a time window, then sets its publications and
 * subscriptions one message at a time, then reports the provisioning as complete. The result
 * goes to the result listener once.
 */
public class DeviceProvisioningWorker {
    private static final String TAG = "[meshsdk]DeviceProvisioningWorker";

    /** The device being provisioned, as the scan found it. */
    public static class DeviceInfo {
        private final String productId;
        private final String macAddress;

        public DeviceInfo(String productId, String macAddress) {
            this.productId = productId;
            this.macAddress = macAddress;
        }

        public String getProductId() {
            return productId;
        }

        public String getMacAddress() {
            return macAddress;
        }
    }

    /** The provisioning result. */
    public interface ResultListener {
        void onResult(boolean success, String message);
    }

    private final Context context;
    private final ResultListener resultListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MeshManager meshConfigManager = MeshSdk.getInstance().getMeshManager();
    private final List<AddPublish> pendingPublishes = new ArrayList<>();
    private final List<SubscribeGroupAddr> pendingSubscriptions = new ArrayList<>();
    private DeviceInfo deviceInfo;
    private ScanRecord scanRecord;
    private boolean scanning;
    private boolean resultNotified;
    private ScanTimeoutTask scanTimeoutTask;

    public DeviceProvisioningWorker(Context context, ResultListener resultListener) {
        this.context = context;
        this.resultListener = resultListener;
    }

    public void startScan(long timeoutMillis) {
        scanning = true;
        scanTimeoutTask = new ScanTimeoutTask(this);
        handler.postDelayed(scanTimeoutTask, timeoutMillis);
    }

    public boolean isScanning() {
        return scanning;
    }

    /** The scan found the device. */
    public void onDeviceFound(DeviceInfo deviceInfo, ScanRecord scanRecord) {
        this.deviceInfo = deviceInfo;
        this.scanRecord = scanRecord;
        handler.removeCallbacks(scanTimeoutTask);
        scanning = false;
    }

    /** Sets the publications then the subscriptions of the element, then reports completion. */
    public void configure(final ProvisionedMeshNode node, final byte[] elementAddress,
                          List<AddPublish> publishes, List<SubscribeGroupAddr> subscriptions) {
        pendingPublishes.addAll(publishes);
        pendingSubscriptions.addAll(subscriptions);
        meshConfigManager.setConfigCallbacks(new MeshManager.ConfigCallbacks() {
            @Override
            public void onAppKeyStatus(ProvisionedMeshNode n, boolean success, int appKeyIndex) {
            }

            @Override
            public void onAppKeyBindStatus(ProvisionedMeshNode n, boolean success, int modelId) {
            }

            @Override
            public void onPublicationStatus(ProvisionedMeshNode n, boolean success) {
                next(node, elementAddress, success);
            }

            @Override
            public void onSubscriptionStatus(ProvisionedMeshNode n, boolean success) {
                next(node, elementAddress, success);
            }
        });
        next(node, elementAddress, true);
    }

    private void next(ProvisionedMeshNode node, byte[] elementAddress, boolean lastSucceeded) {
        if (!lastSucceeded) {
            LogUtils.w(TAG, "config message failed, moving on");
        }
        if (pendingPublishes.isEmpty() && pendingSubscriptions.isEmpty()) {
            reportProvisionComplete(node);
            return;
        }
        final ConfigPublicationTask task = new ConfigPublicationTask(this, node, elementAddress);
        handler.post(new Runnable() {
            @Override
            public void run() {
                int sent = meshConfigManager.getSentCount();
                task.run();
                if (meshConfigManager.getSentCount() == sent) {
                    // the entry was dropped without a message: go on with the next one
                    next(node, elementAddress, true);
                }
            }
        });
    }

    /** Tells the cloud the node is provisioned; a failure is broadcast. */
    private void reportProvisionComplete(final ProvisionedMeshNode node) {
        final ProvisioningStateReceiver receiver = new ProvisioningStateReceiver(this);
        MeshNetwork.getInstance().getInfoByAuthInfo(node.getUnicastAddressInt(), new datasource.MeshConfigCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                receiver.onSuccess(result);
                notifyResult(DeviceProvisioningWorker.this, true, null);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                receiver.onFailure(Integer.parseInt(errorCode), errorMessage);
                notifyResult(DeviceProvisioningWorker.this, false, errorMessage);
            }
        });
    }

    public static List<AddPublish> getPendingPublishes(DeviceProvisioningWorker worker) {
        return worker.pendingPublishes;
    }

    public static List<SubscribeGroupAddr> getPendingSubscriptions(DeviceProvisioningWorker worker) {
        return worker.pendingSubscriptions;
    }

    public static MeshManager getMeshConfigManager(DeviceProvisioningWorker worker) {
        return worker.meshConfigManager;
    }

    public static DeviceInfo getDeviceInfo(DeviceProvisioningWorker worker) {
        return worker.deviceInfo;
    }

    public static ScanRecord getScanRecord(DeviceProvisioningWorker worker) {
        return worker.scanRecord == null ? new ScanRecord() : worker.scanRecord;
    }

    public static Context getContext(DeviceProvisioningWorker worker) {
        return worker.context;
    }

    public static String getTag(DeviceProvisioningWorker worker) {
        return TAG;
    }

    public static boolean shouldNotifyResult(DeviceProvisioningWorker worker) {
        return !worker.resultNotified;
    }

    public static void notifyResult(DeviceProvisioningWorker worker, boolean success, String message) {
        if (worker.resultNotified) {
            return;
        }
        worker.resultNotified = true;
        if (worker.resultListener != null) {
            worker.resultListener.onResult(success, message);
        }
    }

    public static void stopScan(DeviceProvisioningWorker worker) {
        worker.scanning = false;
    }
}

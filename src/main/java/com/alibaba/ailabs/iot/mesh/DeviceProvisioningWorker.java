/*
 * Keeps the state of provisioning one device: the context, the mesh manager, the publications and
 * subscriptions still to send, the scanned device and record, and whether the result was reported.
 * All access goes through static methods that take the worker as their first argument.
 * notifyResult gives a result to the listener at most once, and later calls, successful or not,
 * are dropped.
 */
package com.alibaba.ailabs.iot.mesh;

import android.content.Context;


import java.util.ArrayList;
import java.util.List;

import aisscanner.ScanRecord;
import app.mesh.provision.MeshManager;
import app.mesh.provision.MeshSdk;
import datasource.bean.AddPublish;
import datasource.bean.SubscribeGroupAddr;

/**
 * Provisions one device: scans for it within a time window, then sets its publications and
 * subscriptions one message at a time, then reports the provisioning as complete. The result
 * goes to the result listener once.
 */
public class DeviceProvisioningWorker {
    private static final String TAG = "[meshsdk]DeviceProvisioningWorker";

    /** The device being provisioned, as the scan found it. */
    public static class DeviceInfo {
        private String productId;

        public String getProductId() {
            return productId;
        }
    }

    /** The provisioning result. */
    public interface ResultListener {
        void onResult(boolean success, String message);
    }

    private final Context context;
    private final ResultListener resultListener;
    /**
     * Taken from the SDK singleton once, when the worker is built.
     */
    private final MeshManager meshConfigManager = MeshSdk.getInstance().getMeshManager();
    private final List<AddPublish> pendingPublishes = new ArrayList<>();
    private final List<SubscribeGroupAddr> pendingSubscriptions = new ArrayList<>();
    private DeviceInfo deviceInfo;
    private ScanRecord scanRecord;
    private boolean scanning;
    private boolean resultNotified;

    public DeviceProvisioningWorker(Context context, ResultListener resultListener) {
        this.context = context;
        this.resultListener = resultListener;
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

    /**
     * Never returns null: until a record is stored, each call hands out a new empty ScanRecord, so
     * changes made to it are not kept.
     */
    public static ScanRecord getScanRecord(DeviceProvisioningWorker worker) {
        return worker.scanRecord == null ? new ScanRecord() : worker.scanRecord;
    }

    public static Context getContext(DeviceProvisioningWorker worker) {
        return worker.context;
    }

    public static String getTag(DeviceProvisioningWorker worker) {
        return TAG;
    }

    /**
     * True until notifyResult has run once; callers can check it to skip work whose result would
     * be dropped.
     */
    public static boolean shouldNotifyResult(DeviceProvisioningWorker worker) {
        return !worker.resultNotified;
    }

    public static void notifyResult(DeviceProvisioningWorker worker, boolean success, String message) {
        if (worker.resultNotified) {
            return;
        }
        // The flag is set before the listener runs, so a call made from inside onResult returns
        // early instead of reporting twice. With a null listener the result is still marked as
        // given.
        worker.resultNotified = true;
        if (worker.resultListener != null) {
            worker.resultListener.onResult(success, message);
        }
    }

    /**
     * Only clears the scanning flag; no scanner call is made here.
     */
    public static void stopScan(DeviceProvisioningWorker worker) {
        worker.scanning = false;
    }
}

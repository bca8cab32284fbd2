/*
 * Runs a repeating, time-boxed device discovery scan and hands found devices either to a
 * registered ScanCallBack or, when none is set, to pages as EventBus messages. startLoopScan
 * checks BLE permissions, clears the live list, arms a one-shot timer and asks ILopScanBusiness to
 * scan a chosen set of discovery types. Results come back through onScanFilterSuccess and build up
 * in iLopScanDeviceData. When the timer fires, LoopScanTimerTask moves to the UI thread, copies
 * results into the cache list via loopTimeOver and, if asked, starts the next round. stopLoopScan
 * tears down the scan, timer and callback; all state lives in the shared helper.
 */
package com.aliyun.iot.component.find.service;

import android.text.TextUtils;

import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.business.devicecenter.utils.PermissionCheckerUtils;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.component.find.ScanCallBack;
import com.aliyun.iot.data.find.DeviceFindData;
import com.aliyun.iot.ut.ProvisionUT;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ILopScanHelper implements ILopScanCallBack {
    public ILopScanBusiness iLopScanBusiness;
    /**
     * Devices found in the current round; cleared at each start and on stop, and pruned by
     * removeFindDeviceByMac.
     */
    public List<DeviceFindData> iLopScanDeviceData = new ArrayList<>();
    /**
     * Copy of the last finished round, so a page opened after the live list was cleared can still
     * show results.
     */
    public List<DeviceFindData> cachILopScanDeviceData = new ArrayList<>();//用与页面切换时候重新来
    public static ILopScanHelper helper = null;
    public Timer loopScanTimer = null;
    /**
     * Length of one round: 2 × 60 × 1000 = 120000 ms, passed to the business scan and used as the
     * timer delay.
     */
    public long loopTime = 2 * 60 * 1000L;
    public ScanCallBack scanCallBack;
    public static final String TAG = "ILopScanHelper";
    /**
     * Blocks a second startLoopScan while a round runs; cleared by loopTimeOver and stopLoopScan.
     */
    public boolean isStartLoopScan = false;
    /**
     * Becomes false once the first scan has been started, so later rounds without a callback leave
     * out SOFT_AP_DEVICE.
     */
    public boolean isFristScan = true;//首次扫描包含热点配网设备，之后（无回调时）不再扫描热点设备
    public boolean needMeshClound = true;
    public String pageName;
    public ILopScanHelper() {
        initHelper();
    }

    public static ILopScanHelper getHelper() {
        if (helper == null) {
            helper = new ILopScanHelper();
        }
        return helper;
    }

    private void initHelper() {
        iLopScanBusiness = new ILopScanBusiness();
        iLopScanBusiness.setScanTotalTime(loopTime);
        // Scan results are routed back into onScanFilterSuccess below.
        iLopScanBusiness.setScanCallBack(this);
    }


    /**
     * Returns true if either the BLE scan or the BLE connect permission is missing, which makes
     * startLoopScan abort; false only when both are granted.
     */
    public boolean checkIsNeedRequestBleScanAndConnect() {
        if (!PermissionCheckerUtils.hasBleScanPermission(AApplication.getInstance().getApplicationContext())) {
            ALog.w(TAG, "startLoopScan hasBleScanPermission = false");
            return true;
        }

        if (!PermissionCheckerUtils.hasBleConnectPermission(AApplication.getInstance().getApplicationContext())) {
            ALog.w(TAG, "startLoopScan hasBleConnectPermission = false");
            return true;
        }
        return false;
    }

    public void cleanCachFindList() {
        cachILopScanDeviceData.clear();
    }

    public List<DeviceFindData> getiLopScanDeviceData() {
        return iLopScanDeviceData;
    }

    /**
     * Ends a round: clears the running flag, makes the cache equal to the live list (empty if
     * nothing was found), then notifies the callback or, without one, posts eventType 2.
     */
    private void loopTimeOver() {
        isStartLoopScan = false;
        if (iLopScanDeviceData == null || iLopScanDeviceData.size() == 0) {
            cachILopScanDeviceData.clear();
        } else {
            cachILopScanDeviceData.clear();
            cachILopScanDeviceData.addAll(iLopScanDeviceData);
        }
        if (scanCallBack != null) {
            scanCallBack.onDeviceTimeOut();
        } else {
            //发送广播给页面
            ALog.d(TAG, "onScanFilterSuccess EventBus");
            ILopScanEventMessage messgae = new ILopScanEventMessage();
            messgae.eventType = 2;
            EventBus.getDefault().post(messgae);
        }
    }

    public boolean isFristScan() {
        return isFristScan;
    }

    @Override
    public void onScanFilterSuccess(List<DeviceFindData> deviceFindDataList) {
        // Appends each batch without de-duplication, so the live list grows across batches in one
        // round.
        iLopScanDeviceData.addAll(deviceFindDataList);
        if (scanCallBack != null) {
            ALog.d(TAG, "onScanFilterSuccess scanCallBack");
            scanCallBack.onScanFilterSuccess(deviceFindDataList);
        } else {
            //发送广播给页面
            ALog.d(TAG, "onScanFilterSuccess EventBus");
            // eventType 1 carries only the new batch in data, not the whole list.
            ILopScanEventMessage messgae = new ILopScanEventMessage();
            messgae.data = deviceFindDataList;
            messgae.eventType = 1;
            EventBus.getDefault().post(messgae);
        }
    }

    /**
     * 页面第一次进来看有没有历史数据
     */
    public List<DeviceFindData> querCachFindList() {
        // Prefers the live list while it has entries, otherwise the last snapshot; the field
        // itself is returned, not a copy.
        if (iLopScanDeviceData != null && iLopScanDeviceData.size() > 0) {
            return iLopScanDeviceData;
        }
        return cachILopScanDeviceData;
    }

    /**
     * @param mac 将指定mac设备从列表删除掉
     */
    public void removeFindDeviceByMac(String mac) {
        ALog.d(TAG, "remove mac->" + mac);
        if (!TextUtils.isEmpty(mac)) {
            if (iLopScanDeviceData != null && iLopScanDeviceData.size() > 0) {
                // Walks backwards so removing index i does not shift entries not yet visited.
                for (int i = iLopScanDeviceData.size() - 1; i >= 0; i--) {
                    if (!TextUtils.isEmpty(iLopScanDeviceData.get(i).getMac())) {
                        // Compares ignoring case against the stored MAC and the stored MAC with
                        // colons removed, e.g. stored "AA:BB:CC:DD:EE:FF" matches "aabbccddeeff".
                        if (mac.equalsIgnoreCase(iLopScanDeviceData.get(i).getMac())
                                || mac.equalsIgnoreCase(iLopScanDeviceData.get(i).getMac().replaceAll(":", ""))) {
                            ALog.d(TAG, "find mac");
                            iLopScanDeviceData.remove(i);
                        }
                    }
                }
            }
            if (cachILopScanDeviceData != null && cachILopScanDeviceData.size() > 0) {
                // The cache is emptied rather than pruned, so the removed device cannot come back
                // from the snapshot.
                cachILopScanDeviceData.clear();
            }
            //发送广播给页面
            ILopScanEventMessage messgae = new ILopScanEventMessage();
            // eventType 3 is posted for any non-empty mac, even if nothing matched.
            messgae.eventType = 3;
            EventBus.getDefault().post(messgae);
        }
    }

    private void resetFindData() {
        if (iLopScanDeviceData != null && iLopScanDeviceData.size() > 0) {
            iLopScanDeviceData.clear();
        }

    }

    public void startLoopScan(ScanCallBack scanCallBack, boolean needAutoNext) {
        // Defaults: no prior list, cloud mesh discovery on, no page name.
        startLoopScan(null, scanCallBack, needAutoNext, true, null);
    }

    public void startLoopScan(ScanCallBack scanCallBack, boolean needAutoNext, boolean needMeshClound, String pageName) {
        startLoopScan(null, scanCallBack, needAutoNext, needMeshClound, pageName);
    }

    public boolean isStartLoopScan() {
        return isStartLoopScan;
    }

    /**
     * @param findData     之前搜索出来的设备列表，用与传递给后台
     */
    public synchronized void startLoopScan(final List<DeviceFindData> findData, final ScanCallBack scanCallBack, final boolean needAutoNext, final boolean needMeshClound, String pageName) {
        // Rejects re-entry while a round runs; this method and stopLoopScan share the helper's
        // lock.
        if (isStartLoopScan) {
            ALog.d(TAG, "isStartLoopScan = true");
            return;
        }
        // With a permission missing it returns without starting anything or notifying anyone.
        if (checkIsNeedRequestBleScanAndConnect()) {
            return;
        }

        ALog.d(TAG, "startLoopScan scanCallBack=" + scanCallBack);
        this.pageName = pageName;
        this.needMeshClound = needMeshClound;
        // A leftover timer is cancelled and stopLoopScan resets state before the new round begins.
        if (loopScanTimer != null) {
            ALog.d(TAG, "cancel loopTimer");
            loopScanTimer.cancel();
            stopLoopScan();
        }
        // Assigned after stopLoopScan, which nulls the callback.
        this.scanCallBack = scanCallBack;
        isStartLoopScan = true;
        resetFindData();
        loopScanTimer = new Timer();
        if (!TextUtils.isEmpty(pageName)) {
            ProvisionUT.getProvisionUT().startScan(pageName);
        }

        try {
            // The timer fires once after loopTime; further rounds come only from the task
            // restarting the scan.
            loopScanTimer.schedule(new LoopScanTimerTask(new WeakReference<ILopScanHelper>(this), needAutoNext, needMeshClound, pageName), loopTime);
            EnumSet<DiscoveryType> discoveryTypes = null;
            // SOFT_AP_DEVICE is included only on the first scan or when a callback is set;
            // CLOUD_BLE_MESH_DEVICE only when needMeshClound. A later round with no callback and
            // no mesh cloud scans four types.
            if (isFristScan || scanCallBack != null) {
                if (needMeshClound) {//支持云端配网
                    discoveryTypes = EnumSet.of(DiscoveryType.CLOUD_ENROLLEE_DEVICE, DiscoveryType.SOFT_AP_DEVICE, DiscoveryType.LOCAL_ONLINE_DEVICE, DiscoveryType.BLE_ENROLLEE_DEVICE, DiscoveryType.CLOUD_BLE_MESH_DEVICE, DiscoveryType.APP_FOUND_BLE_MESH_DEVICE);
                    ALog.d(TAG, "all scan");
                } else {//不支持云端配网
                    discoveryTypes = EnumSet.of(DiscoveryType.CLOUD_ENROLLEE_DEVICE, DiscoveryType.SOFT_AP_DEVICE, DiscoveryType.LOCAL_ONLINE_DEVICE, DiscoveryType.BLE_ENROLLEE_DEVICE, DiscoveryType.APP_FOUND_BLE_MESH_DEVICE);
                    ALog.d(TAG, "no  CLOUD_BLE_MESH_DEVICE");
                }
            } else {
                if (needMeshClound) {//支持云端配网
                    discoveryTypes = EnumSet.of(DiscoveryType.CLOUD_ENROLLEE_DEVICE, DiscoveryType.LOCAL_ONLINE_DEVICE, DiscoveryType.BLE_ENROLLEE_DEVICE, DiscoveryType.CLOUD_BLE_MESH_DEVICE, DiscoveryType.APP_FOUND_BLE_MESH_DEVICE);
                    ALog.d(TAG, "no sof ap");
                } else {//不支持云端配网
                    discoveryTypes = EnumSet.of(DiscoveryType.CLOUD_ENROLLEE_DEVICE, DiscoveryType.LOCAL_ONLINE_DEVICE, DiscoveryType.BLE_ENROLLEE_DEVICE, DiscoveryType.APP_FOUND_BLE_MESH_DEVICE);
                    ALog.d(TAG, "no CLOUD_BLE_MESH_DEVICE");
                }
            }
            // A non-empty prior list clears the cache and is passed on to the business scan.
            if (findData != null && findData.size() > 0/*有临时数据*/) {
                ALog.d(TAG, "load cach list");
                cachILopScanDeviceData.clear();
                iLopScanBusiness.startLocalAndBleScan(findData, discoveryTypes);
            } else {
                iLopScanBusiness.startLocalAndBleScan(discoveryTypes);
            }
            isFristScan = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the business scan, clears the live list but keeps the cache, cancels the timer and
     * drops the callback; it also works when nothing is running.
     */
    public synchronized void stopLoopScan() {
        isStartLoopScan = false;
        if (iLopScanBusiness != null) {
            iLopScanBusiness.stopScan();
            resetFindData();
        }
        if (loopScanTimer != null) {
            ALog.d(TAG, "do stopLoopScan");
            loopScanTimer.cancel();
            loopScanTimer = null;
        }
        if (scanCallBack != null) {
            scanCallBack = null;
        }
    }

    /**
     * Static and holding only a weak reference, so a pending timer does not keep the helper
     * reachable; if the helper is gone the task does nothing.
     */
    public static class LoopScanTimerTask extends TimerTask {
        public boolean needAutoNext = false;
        public boolean needMeshClound = false;
        public String pageName;
        public WeakReference<ILopScanHelper> iLopScanHelper;

        public LoopScanTimerTask(WeakReference<ILopScanHelper> iLopScanHelper, boolean needAutoNext, boolean needMeshClound, String pageName) {
            this.iLopScanHelper = iLopScanHelper;
            this.needAutoNext = needAutoNext;
            this.needMeshClound = needMeshClound;
            this.pageName = pageName;
        }

        @Override
        public void run() {
            ALog.d(TAG, "scan time over auto next scan");
            // Moves the work from the Timer's background thread onto the UI thread.
            ThreadTools.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (iLopScanHelper != null && iLopScanHelper.get() != null) {
                        iLopScanHelper.get().loopTimeOver();
                        if (needAutoNext) {
                            ALog.d(TAG, "needAutoNextn");
                            // Restarts with the helper's current callback; loopTimeOver has
                            // already cleared isStartLoopScan, so the guard lets it through. No
                            // prior list is passed.
                            iLopScanHelper.get().startLoopScan(iLopScanHelper.get().scanCallBack, needAutoNext, needMeshClound, pageName);
                        }

                    }
                }
            });
        }
    }


}

/*
 * Provisions Bluetooth mesh devices at the same time through AddDeviceBiz, then binds them to the
 * account, and reports each device's start, success or failure to a weakly held
 * ComboBatchCallBack. Starting a batch or a single device submits a background task. That task
 * adds to the expected total, records the devices, posts singleBindStart on the UI thread, starts
 * concurrent provisioning and schedules a once-per-second drain timer. The provisioning listener
 * matches each result to a recorded device by MAC. A failure is retried once per MAC, a success
 * that already carries an iotId is reported at once, and any other success is queued. The timer
 * sends queued devices to a batch bind request in groups of at most ten. Every finished device
 * adds to a counter, and when it equals the expected total the mesh node list is refreshed.
 */
package com.aliyun.iot.component.batch;

import android.text.TextUtils;

import com.alibaba.ailabs.iot.mesh.TgMeshManager;
import com.aliyun.alink.business.devicecenter.api.add.AddDeviceBiz;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.add.IConcurrentAddDeviceListener;
import com.aliyun.alink.business.devicecenter.api.add.LinkType;
import com.aliyun.alink.business.devicecenter.api.add.ProvisionStatus;
import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.component.bind.BatchBindResultItem;
import com.aliyun.iot.component.bind.BindBatchDeviceBusines;
import com.aliyun.iot.component.bind.BindBatchDeviceCallBack;
import com.aliyun.iot.component.bind.BindDeviceBusines;
import com.aliyun.iot.component.bind.BindDeviceCallBack;
import com.aliyun.iot.component.bind.BindErrorCode;
import com.aliyun.iot.component.bind.BindResult;
import com.aliyun.iot.data.find.DeviceFindData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MeshBatchBind implements MeshBatchContract {
    public static final String TAG = "MeshBatchBind";

    /**
     * Every report first checks both the reference and get() for null, and skips the report when
     * the callback object is gone.
     */
    public WeakReference<ComboBatchCallBack> comboBatchCallBack;
    /**
     * The same listener instance receives both the first provisioning results and the retry
     * results.
     */
    public IConcurrentAddDeviceListener iConcurrentAddDeviceListener;
    /**
     * Devices recorded for MAC lookup in provisioning results and retries; isContainsList keeps
     * each MAC here at most once.
     */
    public List<DeviceFindData> deviceFindDataList;

    /**
     * Created lazily by beginTimeStart, then shut down and set to null by stopAllBind.
     */
    public ScheduledExecutorService mService;
    // 上报之前需要 记录一下 添加总数 和  已添加完成的数量
    public int mTobeProvisionNodeTotalCount = 0;
    /**
     * Increased only by onDevicesProvisionFinished; the node list refresh runs when it exactly
     * equals the expected total.
     */
    public int mProvisionFinishedTotalCount = 0;

    /**
     * Provisioned devices waiting for a cloud bind. Provisioning callbacks add to it and the timer
     * thread drains it, so both sides lock on this list.
     */
    public final List<DeviceFindData> mProvisionDeviceList = new ArrayList<>();

    /**
     * MACs that have already been retried once. A later failure for a MAC in this list is reported
     * instead of retried, and the list is never cleared.
     */
    public List<String> failString;

    public MeshBatchBind(ComboBatchCallBack callBack) {
        this.comboBatchCallBack = new WeakReference<>(callBack);
        deviceFindDataList = new CopyOnWriteArrayList<>();
        failString = new ArrayList<>();
        mProvisionFinishedTotalCount = 0;
        mTobeProvisionNodeTotalCount = 0;
        // Only onProvisionedResult acts on its input; the other callbacks just log.
        iConcurrentAddDeviceListener = new IConcurrentAddDeviceListener() {
            @Override
            public void onPreCheck(DeviceInfo deviceInfo, boolean b, DCErrorCode dcErrorCode) {
                ALog.d(TAG, "onPreCheck :" + deviceInfo);
            }

            @Override
            public void onProvisionPrepare(DeviceInfo deviceInfo, int i) {
                ALog.d(TAG, "onProvisionPrepare :" + deviceInfo);
            }

            @Override
            public void onProvisionStatus(DeviceInfo deviceInfo, ProvisionStatus provisionStatus) {
                ALog.d(TAG, "onProvisionStatus :" + deviceInfo);
            }


            @Override
            public void onProvisionedResult(boolean isSuccess, DeviceInfo deviceInfo, DCErrorCode dcErrorCode) {
                ALog.d(TAG, "onProvisionedResult isSuccess=" + isSuccess + ",dcErrorCode=" + dcErrorCode + " deviceInfo=" + deviceInfo);
                // Takes the first recorded device whose MAC matches ignoring case; a result that
                // matches no recorded device is dropped without being counted.
                int i = 0;
                if (deviceFindDataList != null && deviceFindDataList.size() > 0) {
                    for (; i < deviceFindDataList.size(); i++) {
                        if (deviceFindDataList.get(i).getMac().equalsIgnoreCase(deviceInfo.mac)) {

                            // The last argument tells whether this MAC was already retried, which
                            // decides between reporting the failure and retrying.
                            onSingNetWorkProvisionedResult(deviceFindDataList.get(i), isSuccess, deviceInfo, dcErrorCode, failString.contains(deviceInfo.mac));
                            return;
                        }
                    }
                }
            }

            @Override
            public void onProvisioning(DeviceInfo deviceInfo) {
                ALog.d(TAG, "onProvisioning :" + deviceInfo);
            }
        };
    }

    /**
     * Wraps the device in a one-element list so a single bind follows the same path as a batch.
     */
    private void startSingleBindImp(DeviceFindData deviceFindData) {
        List<DeviceFindData> findDeviceArrayList = new ArrayList<>();
        findDeviceArrayList.add(deviceFindData);
        startMeshBatchBindImp(findDeviceArrayList);
    }

    private void startMeshBatchBindImp(final List<DeviceFindData> listData) {
        ThreadTools.submitTask(new Runnable() {
            @Override
            public void run() {
                if (listData != null && listData.size() > 0) {
                    // The total accumulates across calls. Example: a batch of 3 and then a batch
                    // of 2 give a total of 5, so the refresh waits for all 5 to finish.
                    mTobeProvisionNodeTotalCount += listData.size();
                    List<DeviceInfo> tempList = new ArrayList<>();
                    for (int i = 0; i < listData.size(); i++) {
                        tempList.add(buildDeviceInfo(listData.get(i)));
                        // A MAC that is already recorded is not added again, but the device is
                        // still counted, announced and provisioned.
                        addDeviceList(listData.get(i));
                        singleBindStart(listData.get(i));
                    }
                    AddDeviceBiz.getInstance().startConcurrentAddDevice(AApplication.getInstance(), tempList, iConcurrentAddDeviceListener);
                    // Each batch schedules one more periodic drain task on the shared executor.
                    beginTimeStart();
                }

            }

        }, false);
    }

    /**
     * 添加list
     */
    private void addDeviceList(DeviceFindData data) {
        // Recreates the list if it is null, so recording still works.
        if (deviceFindDataList == null) {
            deviceFindDataList = new CopyOnWriteArrayList<>();
        }
        if (!isContainsList(data)) {
            deviceFindDataList.add(data);
        }

    }

    /**
     * 判断是否存在这个设备了
     */
    private boolean isContainsList(DeviceFindData data) {
        if (deviceFindDataList != null && deviceFindDataList.size() > 0) {
            for (int i = 0; i < deviceFindDataList.size(); i++) {
                // Compares MACs exactly, while the provisioning listener and retry compare
                // ignoring case.
                if (deviceFindDataList.get(i).getMac().equals(data.getMac())) {
                    return true;
                }
            }

        }
        return false;
    }

    private void singleBindStart(final DeviceFindData data) {
        // The start report is posted to the UI thread, and any exception the callback throws is
        // printed and swallowed.
        ThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (comboBatchCallBack != null && comboBatchCallBack.get() != null) {
                        ALog.d(TAG, "ComboBatchBindTask mac->" + data.getMac());
                        comboBatchCallBack.get().singleBindStart(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void beginTimeStart() {
        if (mService == null) {
            mService = Executors.newSingleThreadScheduledExecutor();
        }
        // The first drain runs one second after scheduling and then every second after that.
        mService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // An empty queue returns before taking the lock.
                if (mProvisionDeviceList == null || mProvisionDeviceList.size() == 0) {
                    return;
                }

                synchronized (mProvisionDeviceList) {
                    // Ten or fewer queued devices go out in one request. requestBind copies its
                    // input, so clearing the queue right after the call is harmless.
                    if (mProvisionDeviceList.size() <= 10) {
                        requestBind(mProvisionDeviceList);
                        mProvisionDeviceList.clear();
                    } else {
                        // 每次最多 10 个设备一起请求绑定
                        List<DeviceFindData> deviceFindDataList = new ArrayList<>();
                        Iterator<DeviceFindData> itr = mProvisionDeviceList.iterator();
                        int tenItem = 0;
                        while (itr.hasNext()) {
                            tenItem++;
                            DeviceFindData data = itr.next();
                            deviceFindDataList.add(data);
                            itr.remove();
                            // Sends a group when it reaches ten or when the queue runs out.
                            // Example: 23 queued devices are sent as groups of 10, 10 and 3, and
                            // the queue ends empty.
                            if (tenItem < 10 && itr.hasNext()) {
                                continue;
                            }
                            tenItem = 0;
                            requestBind(deviceFindDataList);
                            deviceFindDataList.clear();
                        }


                    }
                }
            }
        }, 1000, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * 批量绑定设备
     */
    private void requestBind(List<DeviceFindData> datas) {
        // The callbacks work on this copy, because the caller clears or reuses the list it passed
        // in as soon as this method returns.
        List<DeviceFindData> copyDataList = new ArrayList<>(datas);
        ALog.i(TAG, "begin request bind interface");
        BindBatchDeviceBusines bindBatchDeviceBusines = new BindBatchDeviceBusines();
        bindBatchDeviceBusines.bindBatchMeshDevice(copyDataList, new BindBatchDeviceCallBack() {
            @Override
            public void bindFailure(BindErrorCode bindErrorCode) {
                // A failed request reports every device in the copy as failed, with the same error
                // code and message.
                if (comboBatchCallBack != null && comboBatchCallBack.get() != null) {
                    try {
                        for (DeviceFindData data : copyDataList) {
                            comboBatchCallBack.get().singleBindFail(data, bindErrorCode.getCode(), bindErrorCode.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Counts every device in the request as finished, whether or not the callback is
                // still present.
                onDevicesProvisionFinished(copyDataList.size());
            }

            /**
             * 批量绑定
             * @param resultItemList 批量绑定信息
             */
            @Override
            public void bindSuccess(List<BatchBindResultItem> resultItemList) {
                if (comboBatchCallBack != null && comboBatchCallBack.get() != null) {
                    // A null or empty result returns without adding anything to the finished
                    // count.
                    if (resultItemList == null || resultItemList.size() == 0) {
                        return;
                    }
                    ALog.i(TAG, "bindResult=" + resultItemList);
                    for (int i = 0; i < resultItemList.size(); i++) {
                        BatchBindResultItem item = resultItemList.get(i);
                        // Results are matched to requested devices by deviceName. An unmatched
                        // item is skipped, but it still counts toward resultItemList.size() below.
                        DeviceFindData data = getDeviceFindDataFromList(item.getDeviceName(), copyDataList);
                        if (data == null) {
                            continue;
                        }
                        // A non-empty iotId marks success; the device then takes the returned
                        // iotId and device name. An empty iotId is reported as a failure with
                        // empty code and message.
                        if (!TextUtils.isEmpty(item.getIotId())) {
                            data.setIotId(item.getIotId());
                            data.setDeviceName(item.getDeviceName());
                            comboBatchCallBack.get().singleBindSuccess(data);
                        } else {
                            comboBatchCallBack.get().singleBindFail(data, "", "");
                        }
                    }
                    // Counts the returned items rather than the requested devices, and only when
                    // the callback is still present.
                    onDevicesProvisionFinished(resultItemList.size());
                }
            }
        });
    }

    /**
     * 获取deviceFindData
     */
    private DeviceFindData getDeviceFindDataFromList(String deviceName, List<DeviceFindData> dataList) {
        // Returns the first device with an equal deviceName, or null when none matches.
        for (DeviceFindData data : dataList) {
            if (deviceName.equals(data.getDeviceName())) {
                return data;
            }

        }
        return null;
    }

    /**
     * 绑定userid 请求iotid 即成功
     */
    private void bindDevice(final DeviceFindData data) {
        ALog.d(TAG, "bindDevice 绑定设备 请求iotid ");
        // Binds one device by product key and MAC. On success with a non-empty iotId the device
        // takes that iotId and the returned device name; it does not change the finished count.
        new BindDeviceBusines().bindMeshDevice(data.getProductKey(), data.getMac(), new BindDeviceCallBack() {
            @Override
            public void bindFailure(BindErrorCode bindErrorCode) {
                if (comboBatchCallBack != null && comboBatchCallBack.get() != null) {
                    try {
                        comboBatchCallBack.get().singleBindFail(data, bindErrorCode.getCode(), bindErrorCode.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void bindSuccess(BindResult bindResult) {
                ALog.d(TAG, "bindResult=" + bindResult.toString());
                try {
                    if (comboBatchCallBack != null && comboBatchCallBack.get() != null) {
                        if (!TextUtils.isEmpty(bindResult.getIotId())) {
                            data.setIotId(bindResult.getIotId());
                            data.setDeviceName(bindResult.getDn());
                            comboBatchCallBack.get().singleBindSuccess(data);
                        } else {
                            comboBatchCallBack.get().singleBindFail(data, "", "");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Turns one provisioning result into a report, a retry or a queued batch bind.
     */
    private void onSingNetWorkProvisionedResult(DeviceFindData data, boolean isSuccess, DeviceInfo deviceInfo, DCErrorCode dcErrorCode, boolean isFailList) {
        StringBuilder builder = new StringBuilder();
        builder.append("onSingNetWorkProvisionedResult result : ");

        builder.append(isSuccess ? "true" : "false");
        builder.append(" mac: " + data.getMac());

        ALog.d(TAG, builder.toString());
        if (!isSuccess) {
            if (comboBatchCallBack != null && comboBatchCallBack.get() != null) {
                try {

                    // The failure is final when the MAC was already retried or the result has an
                    // empty MAC, and then one device is counted finished. Otherwise the device is
                    // provisioned again and nothing is counted yet.
                    if (isFailList || TextUtils.isEmpty(deviceInfo.mac)) {
                        comboBatchCallBack.get().singleBindFail(data, dcErrorCode.code, dcErrorCode.msg);
                        onDevicesProvisionFinished(1);
                    } else {
                        retry(deviceInfo);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else {
            //配网成功
            if (deviceInfo != null && deviceInfo.bindResultInfo != null && deviceInfo.bindResultInfo.bindResult == 1) {
                //绑定成功
                ALog.i(TAG, "deviceInfo.bindResult =1 iotid:" + deviceInfo.bindResultInfo.iotId);
                if (!TextUtils.isEmpty(deviceInfo.bindResultInfo.iotId)) {
                    //绑定成功 设置iotid
                    data.setIotId(deviceInfo.bindResultInfo.iotId);
                    if (comboBatchCallBack != null && comboBatchCallBack.get() != null) {
                        try {
                            comboBatchCallBack.get().singleBindSuccess(data);
                            onDevicesProvisionFinished(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    bindBatchDevice(data);
                }
            } else if (deviceInfo != null && deviceInfo.bindResultInfo != null && deviceInfo.bindResultInfo.bindResult == 2) {
                ALog.i(TAG, "deviceInfo.bindResult =2 iotid:" + deviceInfo.bindResultInfo.iotId);
                //绑定失败
                if (comboBatchCallBack != null && comboBatchCallBack.get() != null) {
                    try {
                        if (isFailList || TextUtils.isEmpty(deviceInfo.mac)) {
                            comboBatchCallBack.get().singleBindFail(data, dcErrorCode.code, dcErrorCode.msg);
                            onDevicesProvisionFinished(1);
                        } else {
                            retry(deviceInfo);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else {
                // Any other bindResult value, or a missing deviceInfo or bindResultInfo, queues
                // the device for the timer's batch bind.
                bindBatchDevice(data);
            }
        }

    }

    private void bindBatchDevice(DeviceFindData data) {
        ALog.d(TAG, "bindDevice 绑定设备 请求iotid ");
        // Locks the list that the drain timer iterates and clears on another thread.
        synchronized (mProvisionDeviceList) {
            mProvisionDeviceList.add(data);
        }
    }

    private void onDevicesProvisionFinished(int itemNum) {
        mProvisionFinishedTotalCount += itemNum;
        // Each increase is checked at once, so the refresh runs on the call that brings the count
        // up to the total.
        checkProvisionIsComplete();
    }

    private void checkProvisionIsComplete() {
        // 内部统计，当前完成的进度
        ALog.d(TAG, String.format("checkProvisionIsComplete() called, finished count: %d, total count: %d",
            mProvisionFinishedTotalCount, mTobeProvisionNodeTotalCount));
        // Only an exact match triggers the refresh. Example: with a total of 5, it runs when the
        // fifth device is counted.
        if (mProvisionFinishedTotalCount == mTobeProvisionNodeTotalCount) {
            // 所有待配网的节点都已经配网结束，通知云端刷新节点列表
            TgMeshManager.getInstance().refreshSIGMeshNodeList();
        }
    }

    private DeviceInfo buildDeviceInfo(DeviceFindData data) {
        // Devices discovered as CLOUD_BLE_MESH_DEVICE are provisioned with the gateway mesh link
        // type; all others use the app mesh link type.
        String linkType = DiscoveryType.CLOUD_BLE_MESH_DEVICE.getType() == data.getType()
                ? LinkType.ALI_GATEWAY_MESH.getName() : LinkType.ALI_APP_MESH.getName();
        return buildDeviceInfo(data, linkType);
    }

    private void retry(DeviceInfo deviceInfo) {
        if (deviceInfo != null && !TextUtils.isEmpty(deviceInfo.mac)) {
            // The MAC is recorded before restarting, so the next failure for it becomes final. It
            // is recorded even when there are no devices to restart.
            failString.add(deviceInfo.mac);
            if (deviceFindDataList != null && deviceFindDataList.size() > 0) {
                List<DeviceInfo> deviceInfoList = new ArrayList<>();
                for (int i = 0; i < deviceFindDataList.size(); i++) {
                    if (deviceInfo.mac.equalsIgnoreCase(deviceFindDataList.get(i).getMac())) {
                        // Rebuilds each recorded device with this MAC, keeping the link type from
                        // the failed attempt.
                        deviceInfoList.add(buildDeviceInfo(deviceFindDataList.get(i), deviceInfo.linkType));
                    }
                }
                ALog.d(TAG, "retry() called with: " + "mac = [" + deviceInfo.deviceName + "]+开始");
                // The retry goes through the same listener, so its result comes back through
                // onProvisionedResult.
                AddDeviceBiz.getInstance().startConcurrentAddDevice(AApplication.getInstance(), deviceInfoList, iConcurrentAddDeviceListener);
            }


        }

    }

    @Override
    public void startMeshBatchBind(List<DeviceFindData> findData) {
        // Returns at once; the work runs on a background task.
        this.startMeshBatchBindImp(findData);
    }

    @Override
    public void startSingleBind(DeviceFindData findData) {
        this.startSingleBindImp(findData);
    }

    @Override
    public void stopAllBind() {

        // Stops concurrent provisioning and the drain timer. The queue, the counters and the
        // retried MACs are kept as they are.
        AddDeviceBiz.getInstance().stopConcurrentAddDevice();
        if (mService != null) {
            mService.shutdown();
        }
        // Setting this to null lets the next batch create a new executor in beginTimeStart.
        mService = null;
    }

    /**
     * Copies the identifying fields and the "ble_discovered_device" extra from the found device
     * into a new DeviceInfo with the given link type.
     */
    private DeviceInfo buildDeviceInfo(DeviceFindData data, String linktype) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.productKey = data.getProductKey();
        deviceInfo.deviceName = data.getDeviceName();
        deviceInfo.id = data.getId();
        deviceInfo.productId = data.getProductId();
        deviceInfo.regIotId = data.getRegIotId();
        deviceInfo.iotId = data.getIotId();
        deviceInfo.mac = data.getMac();
        deviceInfo.subDeviceId = data.getSubDeviceId();
        deviceInfo.deviceId = data.getDeviceId();
        deviceInfo.devType = data.getDevType();
        deviceInfo.setExtraDeviceInfo("ble_discovered_device", data.getExtraDeviceInfo("ble_discovered_device"));
        deviceInfo.linkType = linktype;
        ALog.d(TAG, "buildDeviceInfo mac:" + deviceInfo.mac);
        return deviceInfo;
    }

}

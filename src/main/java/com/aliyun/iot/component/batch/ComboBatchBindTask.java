/*
 * Binds one combo Bluetooth device to the account and then provisions its WiFi, reporting progress
 * through a ComboBatchCallBack. run() starts bleBind() and then blocks in taskWait() until a
 * success, failure or timeout path calls taskNotify(), so each task thread handles one device.
 * After the BLE bind, or at once when no bind is needed, subtype 0x04 devices finish right away.
 * Other types go through wifiConnect(), where the AddDeviceBiz provisioning result and a 60-second
 * timer race to report. Clearing data and comboBatchCallBack in cleanData() silences later
 * callbacks, since each checks them before reporting.
 */
package com.aliyun.iot.component.batch;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.aliyun.alink.business.devicecenter.api.add.AddDeviceBiz;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.add.IAddDeviceListener;
import com.aliyun.alink.business.devicecenter.api.add.LinkType;
import com.aliyun.alink.business.devicecenter.api.add.ProvisionStatus;
import com.aliyun.alink.business.devicecenter.api.add.RegionInfo;
import com.aliyun.alink.business.devicecenter.api.config.ProvisionConfigCenter;
import com.aliyun.alink.business.devicecenter.api.config.ProvisionConfigParams;
import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;
import com.aliyun.alink.linksdk.tmp.device.deviceshadow.DeviceShadowMgr;
import com.aliyun.alink.linksdk.tmp.service.DevService;
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.framework.region.RegionManager;
import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.breeze.mix.MixBleDelegate;
import com.aliyun.iot.component.bind.BindDeviceBusines;
import com.aliyun.iot.component.bind.BindDeviceCallBack;
import com.aliyun.iot.component.bind.BindErrorCode;
import com.aliyun.iot.component.bind.BindResult;
import com.aliyun.iot.component.find.ui.RegionUtils;
import com.aliyun.iot.data.find.DeviceFindData;
import com.aliyun.iot.push.utils.SystemPropertiesUtils;

import java.util.Timer;
import java.util.TimerTask;

public class ComboBatchBindTask extends Thread {
    public ComboBatchCallBack comboBatchCallBack;
    /**
     * When false, the device's switch-AP acknowledgement counts as provisioning success instead of
     * waiting for the final provisioning result.
     */
    public boolean needWaitAPConnect;
    /**
     * When false, the cloud BLE bind is skipped and the iotId already in data is used for the WiFi
     * status updates.
     */
    public boolean isNeedBindBle;
    /**
     * True only while wifiConnect provisioning is running; cleanData uses it to reset the device's
     * WiFi status to NotSet.
     */
    public boolean isWiFiConnect = false;
    public DeviceFindData data;
    /**
     * Fires timeOut once after 60 seconds; it is replaced on each toggleProvision and cancelled by
     * stopToogleTimer.
     */
    public Timer toggTimer;
    public String ssid;
    public String password;
    /**
     * Set under the lock by taskNotify, so a notify that arrives before taskWait starts waiting is
     * not lost.
     */
    private boolean notified = false;

    public ComboBatchBindTask(DeviceFindData data, boolean needWaitAPConnect, boolean isNeedBindBle,
                              String ssid, String password,
                              ComboBatchCallBack comboBatchCallBack) {
        this.data = data;
        this.comboBatchCallBack = comboBatchCallBack;
        this.needWaitAPConnect = needWaitAPConnect;
        this.ssid = ssid;
        this.password = password;
        this.isNeedBindBle = isNeedBindBle;
        ALog.d("COMBO_BATCH_BIND", "needWaitAPConnect->" + needWaitAPConnect);
    }

    private void bleBind(){
        // singleBindStart is posted to the UI thread, so it may run after the steps below have
        // already begun.
        ThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (comboBatchCallBack != null){
                    ALog.d("COMBO_BATCH_BIND", "ComboBatchBindTask mac->" + data.getMac());
                    comboBatchCallBack.singleBindStart(data);
                }
            }
        });
        if (!isNeedBindBle){
            ALog.d("COMBO_BATCH_BIND", "mac->" +data.getMac() + " isNeedBindBle false");
            // Subtype 0x04 needs no WiFi provisioning here: it is reported as done and the task
            // ends. Other types go on to wifiConnect.
            if (DiscoveryType.COMBO_SUBTYPE_0X04_DEVICE.getType() == data.getType()){
                data.setWiFiSuccess(true);
                notifyWiFiStatus(data.getIotId(), TmpEnum.DeviceWifiStatus.DeviceWifiStatus_Set);
                DeviceShadowMgr.getInstance().getDeviceSupportedNetTypesByIotId(data.getIotId(), null);
                if (comboBatchCallBack != null){
                    comboBatchCallBack.singleBindSuccess(data);
                }
                taskNotify();
            }else {
                data.setWiFiSuccess(true);
                notifyWiFiStatus(data.getIotId(), TmpEnum.DeviceWifiStatus.DeviceWifiStatus_NotSet);
                DeviceShadowMgr.getInstance().getDeviceSupportedNetTypesByIotId(data.getIotId(), null);
                wifiConnect();
            }
            return;
        }
        BindDeviceBusines bindDeviceBusines = new BindDeviceBusines();
        bindDeviceBusines.bindBleDevice(data.getProductKey(),data.getMac(), new BindDeviceCallBack() {
            @Override
            public void bindFailure(BindErrorCode bindErrorCode) {
                ALog.d("COMBO_BATCH_BIND", "ble bind Failure");
                // Once cleanData has run, the failure is dropped and this path does not call
                // taskNotify.
                if (data == null || comboBatchCallBack == null || bindErrorCode == null){
                    return;
                }
                breezeDisconnect();
                data.setWiFiSuccess(false);
                data.setBindSuccess(false);
                comboBatchCallBack.singleBindFail(data,bindErrorCode.getCode(), bindErrorCode.getMessage());
                taskNotify();
            }

            @Override
            public void bindSuccess(BindResult bindResult) {
                if (data == null){
                    return;
                }
                ALog.d("COMBO_BATCH_BIND", "ble bind success iotid->" + bindResult.getIotId() + " mac->" + data.getMac());
                // The iotId from the bind result replaces the one in data, and the later WiFi
                // status updates use it.
                data.setIotId(bindResult.getIotId());
                data.setDeviceName(bindResult.getDn());
                data.setPageUrl(bindResult.getPageRouterUrl());
                data.setBindSuccess(true);
                if (DiscoveryType.COMBO_SUBTYPE_0X04_DEVICE.getType() == data.getType()){
                    ALog.d("COMBO_BATCH_BIND", "device 0x04");
                    data.setWiFiSuccess(true);
                    notifyWiFiStatus(bindResult.getIotId(), TmpEnum.DeviceWifiStatus.DeviceWifiStatus_Set);
                    DeviceShadowMgr.getInstance().getDeviceSupportedNetTypesByIotId(bindResult.getIotId(), null);
                    // On this path the BLE link is closed at once; other types close it in
                    // onProvisionedResult.
                    breezeDisconnect();
                    if (comboBatchCallBack != null){
                        comboBatchCallBack.singleBindSuccess(data);
                    }
                    taskNotify();
                }else {
                    ALog.d("COMBO_BATCH_BIND", "device 0x03");
                    data.setWiFiSuccess(true);
                    notifyWiFiStatus(bindResult.getIotId(), TmpEnum.DeviceWifiStatus.DeviceWifiStatus_NotSet);
                    DeviceShadowMgr.getInstance().getDeviceSupportedNetTypesByIotId(bindResult.getIotId(), null);
                    wifiConnect();
                }
            }
        });
    }

    /**
     * Does nothing after cleanData has cleared data.
     */
    private void breezeDisconnect(){
        if (data != null && MixBleDelegate.getInstance() != null){
            ALog.d("COMBO_BATCH_BIND", "breezeDisconnect mac->" + data.getMac());
            MixBleDelegate.getInstance().close(data.getMac(), null);
        }
    }

    /**
     * Builds the provisioning target: a ble_subtype_3 device reached over ALI_BLE at the given
     * MAC, with region information attached.
     */
    private DeviceInfo buildDeviceInfo(String mac){
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.devType = "ble_subtype_3";
        deviceInfo.mac = mac;
        deviceInfo.linkType = LinkType.ALI_BLE.getName();
        RegionInfo regionInfo = new RegionInfo();
        // An empty stored region id falls back to short region id 0 instead of being looked up.
        if (TextUtils.isEmpty(RegionManager.getStoredRegion().regionId)){
            ALog.d("COMBO_BATCH_BIND", "StoredShortRegionId null");
            regionInfo.shortRegionId = 0;
        }else {
            regionInfo.shortRegionId = RegionUtils.getShortRegionIdByRegionId(RegionManager.getStoredRegion().regionId);
        }
        // The MQTT address is added only when the system property debug.provision.region equals
        // "enable"; otherwise mqttUrl stays unset.
        if ("enable".equals(SystemPropertiesUtils.get("debug.provision.region"))) {
            ALog.w("COMBO_BATCH_BIND", "appSendRegion debug.provision.region=enable, use mqtt " + RegionManager.getStoredMqttAddress());
            regionInfo.mqttUrl = RegionManager.getStoredMqttAddress();
        }
        deviceInfo.regionInfo = regionInfo;
        return deviceInfo;
    }

    /**
     * Stops provisioning and the timer, resets a WiFi status left at Setting, then drops data and
     * the callback so pending callbacks report nothing.
     */
    private void cleanData(){
        ALog.d("COMBO_BATCH_BIND", "cleanData");
        stopToogle();
        if (data != null && isWiFiConnect){
            notifyWiFiStatus(data.getIotId(), TmpEnum.DeviceWifiStatus.DeviceWifiStatus_NotSet);
        }
        data = null;
        comboBatchCallBack = null;
    }

    /**
     * Updates the WiFi status through DevService and does not wait for the result; the outcome is
     * only logged.
     */
    public void notifyWiFiStatus(final String iotID, TmpEnum.DeviceWifiStatus wiFiStatus){
        ALog.d("COMBO_BATCH_BIND", "notifyWiFiStatus iotID->" + iotID + " wifiStatus->" + wiFiStatus.getValue());
        DevService.setWifiStatus(iotID, wiFiStatus, new DevService.ServiceListenerEx() {
            @Override
            public void onComplete(boolean isSuccess, @Nullable String data) {
                ALog.d("COMBO_BATCH_BIND", "notifyWiFiStatus->" + isSuccess + " iotid->" + iotID);
            }
        });
    }

    /**
     * The Timer runs on its own thread, so timeOut is posted to the UI thread, the same thread
     * that reports the provisioning result; 60 * 1000 ms is 60 s.
     */
    private void startToogleTimer(){
        toggTimer = new Timer();
        toggTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timeOut();
                    }
                });
            }
        },60 * 1000);
    }

    /**
     * notify() wakes the single waiter in taskWait(). A notify sent before the wait starts is
     * recorded, so taskWait() then returns at once.
     */
    private void taskNotify(){
        synchronized (this){
            notified = true;
            this.notify();
        }
    }

    /**
     * Blocks the task thread until taskNotify; an interrupt while waiting runs cleanData, so no
     * later callback reports for this device.
     */
    private void taskWait(){
        synchronized (this){
            try {
                ALog.d("COMBO_BATCH_BIND", "task Wait");
                // No loop here: an earlier notify or any wakeup ends the task.
                if (!notified) {
                    this.wait();
                }
                ALog.d("COMBO_BATCH_BIND", "task over");
            } catch (InterruptedException e) {
                e.printStackTrace();
                cleanData();
            }
        }
    }

    /**
     * Runs when no provisioning result arrives within 60 seconds. It reports failure with the
     * fixed code 999304 and an empty message, marking the device bound but without WiFi.
     */
    private void timeOut(){
        if (data != null && comboBatchCallBack != null){
            notifyWiFiStatus(data.getIotId(), TmpEnum.DeviceWifiStatus.DeviceWifiStatus_NotSet);
            data.setBindSuccess(true);
            data.setWiFiSuccess(false);
            comboBatchCallBack.singleBindFail(data, "999304", "");
            taskNotify();
        }
        ALog.d("COMBO_BATCH_BIND", "toogle time out");
        stopToogle();
    }

    /**
     * Cancels the timeout timer and the AddDeviceBiz provisioning run together.
     */
    private void stopToogle() {
        ALog.d("COMBO_BATCH_BIND", "stopToogle");
        stopToogleTimer();
        AddDeviceBiz.getInstance().stopAddDevice();
    }

    private void stopToogleTimer() {
        if (null != toggTimer) {
            toggTimer.cancel();
            toggTimer = null;
        }
    }

    private void toggleProvision(final String ssid, final String psw) {
        // Cancels any earlier timer first, so a repeated step-1 callback does not leave two
        // timeouts pending.
        stopToogleTimer();
        // In seconds; the local timer in startToogleTimer waits the same 60 s.
        int timeout = 60;
        ALog.d("COMBO_BATCH_BIND", "toggleProvision s:" + ssid + " p:*** timeout:" + timeout + "s");
        AddDeviceBiz.getInstance().toggleProvision(ssid, psw, timeout);
        startToogleTimer();
    }

    private void wifiConnect(){
        // Returns without provisioning if cleanData already ran, for example when the task was
        // interrupted during the BLE bind.
        if (data == null || comboBatchCallBack == null){
            return;
        }
        ALog.d("COMBO_BATCH_BIND", "do wifiConnect:mac->" + data.getMac());
        isWiFiConnect = true;
        notifyWiFiStatus(data.getIotId(), TmpEnum.DeviceWifiStatus.DeviceWifiStatus_Setting);
        DeviceInfo deviceInfo = buildDeviceInfo(data.getMac());
        ProvisionConfigParams provisionConfigParams = new ProvisionConfigParams();
        provisionConfigParams.ignoreSoftAPRecoverWiFi = true;
        provisionConfigParams.enableGlobalCloudToken = true;
        ProvisionConfigCenter.getInstance().setProvisionConfiguration(provisionConfigParams);
        AddDeviceBiz.getInstance().setDevice(deviceInfo);
        AddDeviceBiz.getInstance().startAddDevice(AApplication.getInstance(), new IAddDeviceListener() {
            @Override
            public void onPreCheck(boolean isPrepared, DCErrorCode errorCode) {

            }

            @Override
            public void onProvisionPrepare(int step) {
                /* 请及时给AddDeviceBiz传入SSID/PWD等WiFi信息 */
                if (step == 1 && data != null && comboBatchCallBack != null) {
                    // Step 1 is the only step that sends the SSID and password and starts the
                    // 60-second timer. After cleanData this step is skipped.
                    toggleProvision(ssid, password);
                }
            }

            @Override
            public void onProvisioning() {

            }

            @Override
            public void onProvisionStatus(final ProvisionStatus status) {
                if (data != null && comboBatchCallBack != null) {
                    if (status != null && status.code() == ProvisionStatus.BLE_DEVICE_SCAN_SUCCESS.code()) {
                        ALog.d("COMBO_BATCH_BIND", "BLE_DEVICE_SCAN_SUCCESS");
                        if (status.getExtraParams() != null) {
                            final String devType = (String) status.getExtraParams().get("devType");
                            ALog.d("COMBO_BATCH_BIND", "devType->" + devType + " bleMac->" + status.getExtraParams().get("ble_mac") + " prouctID->" + status.getExtraParams().get("productId"));
                            // Provisioning continues only for a scanned device of type
                            // ble_subtype_3, the type set in buildDeviceInfo; other types get no
                            // continueProvision call.
                            if ("ble_subtype_3".equals(devType)) {
                                AddDeviceBiz.getInstance().continueProvision(null);
                            }
                        }
                    } else if (!needWaitAPConnect && status != null && status.code() == ProvisionStatus.BLE_DEVICE_RECEIVE_SWITCHAP_ACK.code()) {
                        ALog.d("COMBO_BATCH_BIND", "needWaitAPConnect false get BLE_DEVICE_RECEIVE_SWITCHAP_ACK");
                        // Treats the switch-AP ack as success by calling this listener's own
                        // result method with null device info and error code.
                        onProvisionedResult(true,null, null);
                    }

                }
            }

            @Override
            public void onProvisionedResult(final boolean isSuccess, DeviceInfo deviceInfo,
                                            final DCErrorCode errorCode) {
                ALog.d("COMBO_BATCH_BIND", "onProvisionedResult. isSuccess:" + isSuccess + " deviceInfo:" + deviceInfo + " dcErrorCode:" + errorCode);
                // Cleared first, so a later cleanData does not overwrite the status reported below
                // with NotSet.
                isWiFiConnect = false;
                stopToogle();
                breezeDisconnect();
                // The outcome is reported on the UI thread; data and the callback are checked
                // there because cleanData may have run in between.
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSuccess) {
                            ALog.d("COMBO_BATCH_BIND", "toogle success");
                            ALog.d("COMBO_BATCH_BIND", "comboDeviceStartDistributionNetworkWithSuccess");
                            if (data != null && comboBatchCallBack != null){
                                MixBleDelegate.getInstance().close(data.getMac(), null);
                                notifyWiFiStatus(data.getIotId(), TmpEnum.DeviceWifiStatus.DeviceWifiStatus_Set);
                                data.setBindSuccess(true);
                                data.setWiFiSuccess(true);
                                comboBatchCallBack.singleBindSuccess(data);
                                taskNotify();
                            }
                        } else {
                            ALog.d("COMBO_BATCH_BIND", "comboDeviceStartDistributionNetworkWithFailed");
                            if (data != null && comboBatchCallBack != null){
                                notifyWiFiStatus(data.getIotId(), TmpEnum.DeviceWifiStatus.DeviceWifiStatus_NotSet);
                                // The device is reported as bound but without WiFi, the same as in
                                // timeOut.
                                data.setBindSuccess(true);
                                data.setWiFiSuccess(false);
                                if (errorCode != null){
                                    comboBatchCallBack.singleBindFail(data, errorCode.code, errorCode.msg);
                                }else {
                                    // Without an error code, the failure uses the same fixed code
                                    // and empty message as timeOut.
                                    comboBatchCallBack.singleBindFail(data,"999304", "");
                                }
                                taskNotify();
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void interrupt() {
        ALog.d("COMBO_BATCH_BIND", "interrupt");
        cleanData();
        super.interrupt();
    }

    @Override
    public void run() {
        // data must still be set when the thread starts.
        ALog.d("COMBO_BATCH_BIND", "mac->" + data.getMac() + " run");
        bleBind();
        // Blocks until a result path calls taskNotify or the thread is interrupted, so the thread
        // ends only after this device's outcome.
        taskWait();
    }

    /**
     * Takes effect for later switch-AP acks, because onProvisionStatus reads the field on each
     * status.
     */
    public void setNeedWaitAPConnect(boolean needWaitAPConnect){
        this.needWaitAPConnect = needWaitAPConnect;
    }
}

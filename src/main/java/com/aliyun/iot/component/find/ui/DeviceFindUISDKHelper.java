/*
 * Decides whether a newly discovered 0x03/0x04 or BLE mesh device should raise the add-device
 * pop-up, shows that pop-up through DeviceAddManager, and answers its buttons by binding one
 * device or handing a whole batch to another page. Mesh devices are provisioned through
 * AddDeviceBiz first and fall back to bindBleDevice; other types go straight to BindDeviceBusines.
 * After a bind, Wi-Fi credentials can be pushed through wifiConnect (BLE provisioning guarded by a
 * 60-second timer) or wifiConfig (TgMeshManager), and each Wi-Fi state change is reported through
 * notifyWiFiStatus. The flags isViewOpen, isBinding and isShowMesh, together with the showCachMacs
 * list, are shared by all of these paths and decide whether another pop-up may open. Every button
 * listener resets those flags when the pop-up closes.
 */
package com.aliyun.iot.component.find.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.ailabs.iot.mesh.TgMeshManager;
import com.alibaba.ailabs.iot.mesh.callback.IActionListener;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import com.aliyun.alink.linksdk.cmp.core.base.AMessage;
import com.aliyun.alink.linksdk.tmp.api.DeviceManager;
import com.aliyun.alink.linksdk.tmp.connect.entity.cmp.CmpNotifyManager;
import com.aliyun.alink.linksdk.tmp.data.deviceshadow.UpdateParam;
import com.aliyun.alink.linksdk.tmp.device.deviceshadow.DeviceShadowMgr;
import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;
import com.aliyun.alink.linksdk.tmp.device.panel.data.PanelMethodExtraData;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tmp.device.request.GateWayResponse;
import com.aliyun.alink.linksdk.tmp.device.request.other.GetDeviceNetTypesSupportedRequest;
import com.aliyun.alink.linksdk.tmp.listener.IProcessListener;
import com.aliyun.alink.linksdk.tmp.service.DevService;
import com.aliyun.alink.linksdk.tmp.utils.ErrorInfo;
import com.aliyun.alink.linksdk.tmp.utils.GsonUtils;
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.framework.region.RegionManager;
import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.component.bind.BindDeviceBusines;
import com.aliyun.iot.component.bind.BindDeviceCallBack;
import com.aliyun.iot.component.bind.BindErrorCode;
import com.aliyun.iot.component.bind.BindResult;
import com.aliyun.iot.component.find.service.ILopScanEventMessage;
import com.aliyun.iot.component.find.service.ILopScanHelper;
import com.aliyun.iot.data.find.DeviceFindData;
import com.aliyun.iot.data.find.DistributionData;
import com.aliyun.iot.deviceadd.data.DeviceAddInfo;
import com.aliyun.iot.deviceadd.listener.OnClickConnectWIFIListener;
import com.aliyun.iot.deviceadd.manager.DeviceAddManager;
import com.aliyun.iot.event.RefreshMyDeviceEvent;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.component.R;
import com.aliyun.iot.link.ui.component.LinkAlertDialog;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.aliyun.iot.push.utils.SystemPropertiesUtils;
import com.aliyun.iot.ut.ProvisionUT;
import com.aliyun.iot.utils.MeshBatchDataCenter;
import com.aliyun.iot.utils.PWDHelper;
import com.aliyun.iot.utils.PluginUnitUtils;
import com.aliyun.iot.utils.SpUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @desc 跳转扫描发现设备UI   0x3/0x4/mesh
 */
public class DeviceFindUISDKHelper {
    /**
     * Bundle flag put on the provision page for a non-mesh batch; BEATCH_COMBO_BIND_DATA_KEY below
     * is the key that carries the batch list itself.
     */
    public static final String                               BEATCH_COMBO_BIND_KEY         = "BEATCH_COMBO_BIND_KEY";
    public static final String                               BEATCH_COMBO_BIND_DATA_KEY    = "BEATCH_COMBO_BIND__DATA_KEY";
    /**
     * Plugin route opened by openFeedBack.
     */
    public static final String                               MINE_URL_FEEDBACK             = "link://router/feed_back_fill";
    /**
     * Plugin path opened for non-mesh batch provisioning.
     */
    public static final String                               PATH_PROVISION                = "page/provision";
    /**
     * Topic that showCombloWiFiSetting uses for the messages built by getWiFiStatusNotifyMessage.
     */
    public static final String                               THING_WIFI_RECONNECT_NOTIFY   = "thing/wifi/connect/event/notify";
    public static final String                               TAG                           = "DeviceFindUISDKHelper";
    /**
     * Created on the first getInstance call, so every field below is shared by all callers of this
     * class.
     */
    public static        DeviceFindUISDKHelper               helper                        = null;
    /**
     * True while the open pop-up was started by a mesh device. It is passed to
     * DeviceAddInfo.setMesh and cleared on every path that closes the pop-up.
     */
    public               boolean                             isShowMesh                    = false;
    /**
     * One-shot 60-second timer armed by toggleProvision; stopToogleTimer sets it back to null.
     */
    public               Timer                               toggTimer;
    /**
     * Overwritten by every showFindDeviceView call, even one that is rejected, and read by
     * utClick.
     */
    public               String                              pageName;
    public               DistributionData                    mProductInfo;
    /**
     * Set by bindDevice before any async work. While it is true, showFindDeviceView opens nothing.
     */
    public               boolean                             isBinding                     = false;
    /**
     * True while the pop-up is on screen. Bind callbacks update the pop-up only while it is set.
     */
    public               boolean                             isViewOpen                    = false;
    /**
     * MACs already offered to the user. Entries leave only through removeBachMac or
     * cleanShowCachMacs, so each MAC raises the pop-up at most once until then.
     */
    public               List<String>                        showCachMacs                  = new ArrayList<>();

    public static DeviceFindUISDKHelper getInstance() {
        // Lazy creation with no locking; the check and the assignment are not atomic.
        if (helper == null) {
            helper = new DeviceFindUISDKHelper();
        }
        return helper;
    }

    /**
     * Example: a 0x04 device with a MAC that is not cached returns true, and the same MAC after it
     * was shown returns false. Any other discovery type returns false. isBinding and isViewOpen
     * are not checked here; showFindDeviceView checks them itself.
     */
    public static final boolean isNeedShowFindDeviceView(int type,String mac){
        ALog.d(TAG,"type:"+type+" mac："+mac);
        if (
                (DiscoveryType.COMBO_SUBTYPE_0X03_DEVICE.getType() == type
                        || DiscoveryType.COMBO_SUBTYPE_0X04_DEVICE.getType() == type
                        || DiscoveryType.APP_FOUND_BLE_MESH_DEVICE.getType() == type
                        || DiscoveryType.CLOUD_BLE_MESH_DEVICE.getType() == type)
                        && !getInstance()
                        .macIsShow(mac)
        ) {
            ALog.d(TAG, "find showDeviceView ");
            return  true;
        }
        return  false;
    }

    public void showFindDeviceView(DeviceFindData deviceFindData, List<DeviceFindData> findDeviceData, Context context,String pn) {
        // pageName is stored before the guards, so even a call that shows nothing changes what
        // utClick will report.
        pageName=pn;
        // The three guards run in order: a MAC already offered, a bind in progress, then a pop-up
        // already open. Any one of them makes the call a no-op, and nothing is cached.
        if (macIsShow(deviceFindData.getMac())) {
            ALog.d(TAG, "showFindDeviceView mac is show");
            return;
        }

        if (isBinding) {
            ALog.d(TAG, "isBinding not over");
            return;
        }

        if (isViewOpen) {
            ALog.d(TAG, "isViewOpen->"+isViewOpen);
            return;
        }
        // Tracking is sent only when a page name is given; the same rule applies to each utClick
        // call below.
        if(!TextUtils.isEmpty(pn)) {
            ProvisionUT.getProvisionUT().showScanDevice(pn,deviceFindData.getProductKey(),deviceFindData.getProductId(),deviceFindData.getMac(),deviceFindData.getProductName(),deviceFindData.getDeviceName(),deviceFindData.getDevType(),deviceFindData.getCategoryKey());
        }
        //如果当前m已经有view打开了  或者正在配网的设备  不弹窗
        isViewOpen = true;
        //先放入集合，根据集合里的mac进行过滤
        showCachMacs.add(deviceFindData.getMac());

        // The triggering device is always added first, so it is index 0 of the batch.
        List<DeviceFindData> bachData = new ArrayList<>();
        if (DiscoveryType.APP_FOUND_BLE_MESH_DEVICE.getType() == deviceFindData.getType() ||
                DiscoveryType.CLOUD_BLE_MESH_DEVICE.getType() == deviceFindData.getType()) {
            isShowMesh = true;
        }

        bachData.add(deviceFindData);
        // Only entries with a non-empty product key and MAC, the same product key as the trigger,
        // and a different MAC are added. Each added MAC is also cached, so those devices do not
        // raise pop-ups of their own later.
        if (findDeviceData != null && findDeviceData.size() > 0) {
            for (DeviceFindData data : findDeviceData) {
                if (data != null && !TextUtils.isEmpty(data.getProductKey()) && !TextUtils.isEmpty(data.getMac())) {
                    if (data.getProductKey().equals(deviceFindData.getProductKey())) {
                        if (!data.getMac().equals(deviceFindData.getMac())) {
                            bachData.add(data);
                            //防止重复弹窗
                            showCachMacs.add(data.getMac());
                            // The cap counts the trigger: with 300 matching entries, the loop
                            // stops after 199 of them, giving a batch of 200.
                            if (bachData.size() == 200) {
                                break;
                            }
                        }
                    }
                }
            }
        }
        // The data and the three listeners must all be set before startAddDevice at the end shows
        // the view.
        DeviceAddManager deviceAddManager = DeviceAddManager.getInstance();
        //1.设置数据源
        DeviceAddInfo addData = new DeviceAddInfo();
        addData.setDeviceImg(deviceFindData.getImage());
        addData.setMesh(isShowMesh);
        addData.setDeviceName(deviceFindData.getProductName());
        addData.setFindDataList(bachData);
        deviceAddManager.setDeviceData(addData);

        //2.设置close事件
        deviceAddManager.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ALog.d(TAG, "close");
                isViewOpen = false;
                isShowMesh = false;
            }
        });

        deviceAddManager.setStartAddDeviceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's tag carries the batch the user selected. A missing tag binds the
                // triggering device on its own and keeps isViewOpen true, so the bind callbacks
                // can still update this pop-up.
                if (v == null || v.getTag() == null) {
                    ALog.d(TAG, "tag null");
                    if(!TextUtils.isEmpty(pn)) {
                        utClick(deviceFindData);
                    }
                    bindDevice(context, deviceFindData);
                    return;
                }
                // Unchecked cast: the tag must be a List of DeviceFindData.
                final List<DeviceFindData> batchData = (List<DeviceFindData>) v.getTag();
                // A selection of zero or one entry also falls back to a single bind of the
                // triggering device, not of the selected entry.
                if (batchData == null || batchData.size() <= 1) {
                    ALog.d(TAG, "batchData null | size 0");
                    if(!TextUtils.isEmpty(pn)) {
                        utClick(deviceFindData);
                    }
                    bindDevice(context, deviceFindData);
                    return;
                }
                if(!TextUtils.isEmpty(pn)) {
                    utClick(batchData.get(0));
                }
                // The batch path leaves this pop-up for another page, so the flags are cleared
                // here; the single-bind path above does not clear them.
                isViewOpen = false;
                isShowMesh = false;
                ALog.d(TAG, "go to batch provision");

                //4 停止loop 扫描
                ILopScanHelper.getHelper().stopLoopScan();
                // Posts an ILopScanEventMessage with eventType 4 to the default EventBus, as the
                // search-more listener also does.
                ILopScanEventMessage scanMessage = new ILopScanEventMessage();
                scanMessage.eventType = 4;
                EventBus.getDefault().post(scanMessage);
                deviceAddManager.closeActivity();
                // The batch page is chosen by the type of the first entry only; the batch shares
                // one product key, so one type is taken to stand for all.
                if (DiscoveryType.APP_FOUND_BLE_MESH_DEVICE.getType() == batchData.get(0).getType()
                        || DiscoveryType.CLOUD_BLE_MESH_DEVICE.getType() == batchData.get(0).getType()) {
                    //mesh批量绑定页面
                    Bundle bundle = new Bundle();
                    // For mesh, the list goes through the MeshBatchDataCenter singleton, and the
                    // bundle carries only the mesh flag.
                    MeshBatchDataCenter center = MeshBatchDataCenter.getInstance();
                    ArrayList arrayList = new ArrayList<>(batchData);
                    center.setData(arrayList);
                    bundle.putBoolean("args_is_mesh", true);
                    Router.getInstance().toUrl(v.getContext(), "https://com.aliyun.iot.ilop/page/device/batch-binding", bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(BEATCH_COMBO_BIND_KEY, true);
                    // The raw ArrayList cast requires the tag to hold an ArrayList, and the cast
                    // of context requires it to be an Activity.
                    bundle.putParcelableArrayList(BEATCH_COMBO_BIND_DATA_KEY, (ArrayList) batchData);
                    PluginUnitUtils.OpenPluginUnit((Activity) context, PATH_PROVISION, bundle);
                }
            }
        });

        //3.设置自定义事件
        deviceAddManager.setSearchMoreListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search-more path clears the flags and stops scanning in the same way as the
                // batch path, then opens the generic device-add page.
                isViewOpen = false;
                isShowMesh = false;

                ILopScanHelper.getHelper().stopLoopScan();
                ILopScanEventMessage scanMessage = new ILopScanEventMessage();
                scanMessage.eventType = 4;
                EventBus.getDefault().post(scanMessage);
                Router.getInstance().toUrl(context, "page/deviceAdd");
            }
        });
        //4.展示
        ALog.d(TAG, "startAddDevice");
        deviceAddManager.startAddDevice(context);
    }

    //ut
    private void utClick(DeviceFindData deviceFindData){
        // A null item sends no tracking.
        if(deviceFindData!=null){
            ProvisionUT.getProvisionUT().scanDeviceItemClick(pageName,deviceFindData.getProductKey(),deviceFindData.getProductId(),deviceFindData.getMac(),deviceFindData.getProductName(),deviceFindData.getDeviceName(),deviceFindData.getDevType());
        }
    }
    public void notifyBindDeviceSuccess(String iotID) {
        ALog.d(TAG, "notifyBindDeviceSuccess");
        RefreshMyDeviceEvent event = new RefreshMyDeviceEvent();
        event.iotID = iotID;
        // Posted as sticky, so a subscriber that registers later still receives the latest event.
        EventBus.getDefault().postSticky(event);
    }

    private void bindSuccess(final Context context, final BindResult bindResult) {
        // With no pop-up open, this does nothing. Otherwise it switches the pop-up to its success
        // state, and the success button clears the flags and opens the device panel.
        if (isViewOpen) {
            DeviceAddManager.getInstance().showSuccessAddDevice();
            DeviceAddManager.getInstance().setAddDeviceSuccessListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ALog.d(TAG, "AddDeviceSuccessListener");
                    isViewOpen = false;
                    isShowMesh = false;
                    gotoDevicePanel(context, bindResult);
                }
            });
        }
    }

    private void bindFail(final Context context, final DeviceFindData deviceFindData, BindErrorCode bindErrorCode) {
        // isBinding is cleared even when no pop-up is open, so a later discovery can bind again.
        isBinding = false;
        if (isViewOpen) {
            // Choosing the error text: a null error, code 999306 or an empty message all use the
            // default error view. Code 4106 (any letter case) shows the message with an empty
            // title. Any other code shows the localized add-failed title with the message.
            // Example: code "4106" with message "m" calls showErrorDevice(context, "", "m").
            if (bindErrorCode != null
                    && !bindErrorCode.getCode().equals("999306")
                    && !TextUtils.isEmpty(bindErrorCode.getMessage())) {
                if (bindErrorCode.getCode().equalsIgnoreCase("4106"))
                    DeviceAddManager.getInstance().showErrorDevice(context, "", bindErrorCode.getMessage());
                else
                    DeviceAddManager.getInstance().showErrorDevice(context, AApplication.getInstance().getString(R.string.deviceadd_add_fail), bindErrorCode.getMessage());
            } else {
                DeviceAddManager.getInstance().showErrorDevice(context);
            }

            // The feedback button closes the pop-up state before it opens the feedback page.
            DeviceAddManager.getInstance().setFeedbackListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ALog.d(TAG, "feedback");
                    isViewOpen = false;
                    isShowMesh = false;
                    openFeedBack(context, deviceFindData.getProductKey(), deviceFindData.getDeviceName());
                }
            });
        } else {
            ALog.d(TAG, "bindFail but isViewOpen=false");
        }
    }

    /**
     * Converts a provisioning error into a BindErrorCode so mesh and BLE failures share one error
     * UI. dcErrorCode must not be null.
     */
    private void bindMeshFail(final Context context, final DeviceFindData data, DCErrorCode dcErrorCode) {
        BindErrorCode bindErrorCode = new BindErrorCode();
        bindErrorCode.setCode(dcErrorCode.code);
        bindErrorCode.setMessage(dcErrorCode.msg);
        // pk and dn come from the discovered device, not from the provisioning result.
        bindErrorCode.setDn(data.getDeviceName());
        bindErrorCode.setPk(data.getProductKey());
        bindFail(context, data, bindErrorCode);
    }

    public void openFeedBack(Context context, String pk, String dn) {
        // Bundle fields read by the feedback page. The iotId is always empty here, and deviceName
        // is added only when dn is non-empty.
        Bundle bundle = new Bundle();
        bundle.putString("mobileModel", Build.MODEL);
        String osName = Build.VERSION.RELEASE;
        bundle.putString("mobileSystem", osName);
        String versionName = getAppVersionName(context);
        // String.valueOf turns a null versionName into the text "null", while a failed lookup
        // gives "".
        bundle.putString("appVersion", String.valueOf(versionName));
        bundle.putString("type", "device");
        bundle.putInt("idx", 1);
        if (!TextUtils.isEmpty(dn)) {
            bundle.putString("deviceName", dn);
        }
        bundle.putString("productKey", pk);
        bundle.putString("iotId", "");
        String errStr = AApplication.getInstance().getString(R.string.deviceadd_error_retry_noretry);
        bundle.putString("erMsg", errStr);
        ILog.d(TAG, "feedback-> pk:" + pk + " deviceName:" + dn);
        // The cast requires context to be an Activity.
        PluginUnitUtils.OpenPluginUnit((Activity) context, MINE_URL_FEEDBACK, bundle);
    }


    /**
     * 获取当前App的版本名称
     *
     * @param context 上下文 Context
     * @return 版本名称 String
     */
    public static String getAppVersionName(Context context) {
        // Stays "" when the package lookup throws.
        String versionName = "";
        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("getAppVersionName", e.getMessage());
        }
        return versionName;
    }

    public void stopTmpSchedule() {
        ALog.d(TAG, "stopTmpSchedule");
        DeviceManager.getInstance().stopDiscoverDevices();
    }

    private void gotoDevicePanel(final Context context, final BindResult bindResult) {
        // Two routes. A non-empty pageRouterUrl is lowercased and appended to a fixed base URI, so
        // "Page/X" becomes "page/x", and an implicit navigation intent limited to this app's
        // package is started. Otherwise the plugin panel for the product key is opened.
        if (!TextUtils.isEmpty(bindResult.getPageRouterUrl())) {
            Intent intent = new Intent("com.aliyun.iot.ilop.ipc.action.navigation", Uri.parse("https://com.aliyun.iot.ilop/" + bindResult.getPageRouterUrl().toLowerCase()));
            intent.putExtra("iotId", bindResult.getIotId());
            intent.putExtra("iotTitle", bindResult.getDn());
            intent.putExtra("productKey", bindResult.getPk());
            intent.setPackage(AApplication.getInstance().getPackageName());
            context.startActivity(intent);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("iotId", bindResult.getIotId());
            //绑定后更新一遍设备影子
            UpdateParam updateParam = new UpdateParam();
            updateParam.updateType = TmpEnum.DeviceShadowUpdateType.UPDATE_OPTION_ALL_TYPE_EXCEPT_WIFISTATUS;
            DeviceShadowMgr.getInstance().refreshDeviceShadow(bindResult.getIotId(), updateParam, new IProcessListener() {
                @Override
                public void onFail(ErrorInfo errorInfo) {
                    com.aliyun.alink.linksdk.tools.ALog.d(TAG, "DeviceShadowMgr.getInstance().refreshDeviceShadow ErrorInfo: " + GsonUtils.toJson(errorInfo));
                }

                @Override
                public void onSuccess(Object o) {
                    com.aliyun.alink.linksdk.tools.ALog.d(TAG, "DeviceShadowMgr.getInstance().refreshDeviceShadow Object: " + GsonUtils.toJson(o));
                }
            });
            // The cast requires context to be an Activity. The panel opens at once, without
            // waiting for the refresh above.
            PluginUnitUtils.OpenDevicePanel((Activity) context, bindResult.getIotId(), "link://router/" + bindResult.getPk(), 0, bundle, "device-bind-activity");

            // Property caching runs on the shared thread pool, off the calling thread, and its
            // result is only logged.
            ThreadPool.DefaultThreadPool.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    PanelDevice panelDevice = new PanelDevice(bindResult.getIotId());
                    PanelMethodExtraData panelMethodExtraData = new PanelMethodExtraData(TmpEnum.ChannelStrategy.LOCAL_CHANNEL_FIRST);
                    panelDevice.cacheProperties(new IPanelCallback() {
                        @Override
                        public void onComplete(boolean isSuccess, Object data) {
                            com.aliyun.alink.linksdk.tools.ALog.d(TAG, "cacheProperties boolean：" + isSuccess + "--对象--" + JSON.toJSONString(data));
                        }
                    }, panelMethodExtraData);
                }
            });
        }
    }

    /**
     * queryDeviceInfo delivers both callbacks on the main thread.
     */
    public interface QueryDeviceInfoCallBack {
        void querSuccess(DistributionData distributionData);

        void querFialuer();
    }


    public static AMessage getWiFiStatusNotifyMessage(final String iotID, final int status) {
        // Builds the bytes of {"params":{"iotId":id,"connect_wifi_event":status}}. Callers in this
        // class pass 0 when the Wi-Fi input opens, 2 on a mesh submit and -1 on exit.
        AMessage aMessage = new AMessage();
        JSONObject paramsJsonObject = new JSONObject();
        JSONObject dataJsonObject = new JSONObject();
        paramsJsonObject.put("iotId", iotID);
        paramsJsonObject.put("connect_wifi_event", status);
        dataJsonObject.put("params", paramsJsonObject);
        aMessage.data = dataJsonObject.toJSONString().getBytes();
        return aMessage;
    }

    /**
     * isBinding is set before any async work starts. Every failure path clears it through
     * bindFail. The success paths clear it inside bindBleDevice, or before bindSuccess on the
     * mesh path.
     */
    private void bindDevice(Context context, DeviceFindData findData) {
        ALog.d(TAG, "start bind Device");
        // A null device returns before isBinding is set, so no flag is left behind.
        if (findData == null)
            return;
        isBinding = true;
        // Mesh types are provisioned through AddDeviceBiz, using a DeviceInfo copied field by
        // field from the discovery data, including the stored BLE discovery extra.
        if (DiscoveryType.APP_FOUND_BLE_MESH_DEVICE.getType() == findData.getType()
                || DiscoveryType.CLOUD_BLE_MESH_DEVICE.getType() == findData.getType()) {
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.productKey = findData.getProductKey();
            deviceInfo.deviceName = findData.getDeviceName();
            deviceInfo.id = findData.getId();
            deviceInfo.productId = findData.getProductId();
            deviceInfo.regIotId = findData.getRegIotId();
            deviceInfo.iotId = findData.getIotId();
            deviceInfo.mac = findData.getMac();
            deviceInfo.deviceId = findData.getDeviceId();
            deviceInfo.devType = findData.getDevType();
            deviceInfo.setExtraDeviceInfo("ble_discovered_device", findData.getExtraDeviceInfo("ble_discovered_device"));
            // The link type follows the discovery source: a device the app found uses app mesh,
            // and any other mesh device uses gateway mesh.
            if (DiscoveryType.APP_FOUND_BLE_MESH_DEVICE.getType() == findData.getType()) {
                deviceInfo.linkType = LinkType.ALI_APP_MESH.getName();
            } else {
                deviceInfo.linkType = LinkType.ALI_GATEWAY_MESH.getName();
            }
            AddDeviceBiz.getInstance().setDevice(deviceInfo);
            // Only onProvisionedResult acts; the other callbacks are left empty.
            AddDeviceBiz.getInstance().startAddDevice(context, new IAddDeviceListener() {
                @Override
                public void onProvisionPrepare(int i) {

                }

                @Override
                public void onProvisioning() {

                }

                @Override
                public void onProvisionStatus(ProvisionStatus provisionStatus) {

                }

                @Override
                public void onProvisionedResult(boolean isSuccess, DeviceInfo deviceInfo, DCErrorCode dcErrorCode) {
                    com.aliyun.alink.linksdk.tools.ALog.d(TAG, "onProvisionedResult isSuccess=" + isSuccess + ",dcErrorCode="
                            + dcErrorCode + "deviceInfo=" + deviceInfo);
                    if (!isSuccess) {
                        // bindMeshFail reads dcErrorCode.code, so this failure path relies on a
                        // non-null error code.
                        bindMeshFail(context, findData, dcErrorCode);
                    } else {
                        //bind 成功
                        AddDeviceBiz.getInstance().stopAddDevice();
                        // Three outcomes follow from bindResultInfo.bindResult. With 1, a
                        // BindResult is built and shown directly; unlike bindBleDevice, this path
                        // neither posts RefreshMyDeviceEvent nor removes the MAC from the scan
                        // helper. With 2, it is a failure, with or without an error code. Any
                        // other value, including missing info, falls back to bindBleDevice, which
                        // calls bindMeshDevice for these types.
                        if (deviceInfo != null && deviceInfo.bindResultInfo != null && deviceInfo.bindResultInfo.bindResult == 1) {
                            com.aliyun.alink.linksdk.tools.ALog.d(TAG, "deviceInfo.bindResult =1 ");
                            BindResult bindResult = new BindResult();
                            bindResult.setDn(deviceInfo.deviceName);
                            bindResult.setIotId(deviceInfo.bindResultInfo.iotId);
                            bindResult.setPageRouterUrl(deviceInfo.bindResultInfo.pageRouterUrl);
                            bindResult.setPk(deviceInfo.productKey);
                            // Cleared before bindSuccess, because bindSuccess itself never touches
                            // isBinding.
                            isBinding = false;
                            bindSuccess(context, bindResult);
                        } else if (deviceInfo != null && deviceInfo.bindResultInfo != null && deviceInfo.bindResultInfo.bindResult == 2) {
                            if (dcErrorCode != null) {
                                bindMeshFail(context, findData, dcErrorCode);
                            } else {
                                bindFail(context, findData, null);
                            }
                        } else {
                            bindBleDevice(context, findData);
                        }
                    }
                }

                @Override
                public void onPreCheck(boolean b, DCErrorCode dcErrorCode) {
                }
            });
        } else {
            //非mesh设备直接走蓝牙绑定
            bindBleDevice(context, findData);
        }
    }


    /**
     * The bind call is picked by discovery type: mesh types use bindMeshDevice and every other
     * type uses bindBleDevice. The same callback handles both.
     */
    private void bindBleDevice(final Context context, final DeviceFindData findData) {
        BindDeviceBusines deviceBusines = new BindDeviceBusines();
        BindDeviceCallBack deviceCallBack = new BindDeviceCallBack() {
            @Override
            public void bindSuccess(BindResult bindResult) {
                // On every success, with or without an open pop-up, the device leaves the scan
                // helper's list and a refresh event is posted.
                ILopScanHelper.getHelper().removeFindDeviceByMac(findData.getMac());
                notifyBindDeviceSuccess(bindResult.getIotId());
                if (isViewOpen) {
                    isBinding = false;
                    // With the pop-up open there are three branches. 0x04 reports Wi-Fi as set and
                    // succeeds. An app-found mesh device just succeeds. Any other type, such as
                    // 0x03 or cloud mesh, reports not-set and then needs Wi-Fi credentials.
                    if (DiscoveryType.COMBO_SUBTYPE_0X04_DEVICE.getType() == findData.getType()) {
                        ALog.d(TAG, "0x04 bind success");
                        notifyWiFiStatus(bindResult.getIotId(), TmpEnum.DeviceWifiStatus.DeviceWifiStatus_Set);
                        // The null listener means the net-type query is started but its result is
                        // not awaited here.
                        DeviceShadowMgr.getInstance().getDeviceSupportedNetTypesByIotId(bindResult.getIotId(), null);
                        DeviceFindUISDKHelper.this.bindSuccess(context, bindResult);
                    } else if (DiscoveryType.APP_FOUND_BLE_MESH_DEVICE.getType() == findData.getType()) {
                        DeviceFindUISDKHelper.this.bindSuccess(context, bindResult);
                    } else {
                        //绑定成功获取到iotID后，主动调用查询，产品是否支持入网
                        DeviceShadowMgr.getInstance().getDeviceSupportedNetTypesByIotId(bindResult.getIotId(), null);
                        notifyWiFiStatus(bindResult.getIotId(), TmpEnum.DeviceWifiStatus.DeviceWifiStatus_NotSet);

                        //若wi-fi有密码直接走入网流程
                        String wifiName=AddDeviceBiz.getInstance().getCurrentSsid(AApplication.getInstance());
                        String wifiPwd=PWDHelper.getPwd(AApplication.getInstance(),wifiName);
                        // The bound device name replaces the discovered one before later steps
                        // read findData.
                        findData.setDeviceName(bindResult.getDn());
                        if( !TextUtils.isEmpty(wifiName) && !TextUtils.isEmpty(wifiPwd)){
                            wifiConnect(findData.getMac(),bindResult.getIotId(),wifiName,wifiPwd);
                            DeviceFindUISDKHelper.this.bindSuccess(context, bindResult);
                        }else{
                            //弹窗 input wifi password
                            showWiFiSettingView(context,findData,bindResult);
                        }
                    }
                } else {
                    // With no pop-up open, only the flags are cleared and the Wi-Fi status is
                    // reported: set for 0x04 and not-set for every other type, mesh included.
                    isBinding = false;
                    isViewOpen = false;
                    isShowMesh = false;
                    if (DiscoveryType.COMBO_SUBTYPE_0X04_DEVICE.getType() == findData.getType()) {
                        notifyWiFiStatus(bindResult.getIotId(), TmpEnum.DeviceWifiStatus.DeviceWifiStatus_Set);
                    } else {
                        notifyWiFiStatus(bindResult.getIotId(), TmpEnum.DeviceWifiStatus.DeviceWifiStatus_NotSet);
                    }
                    ALog.d(TAG, "bindSuccess but isViewOpen false");
                }
            }

            @Override
            public void bindFailure(BindErrorCode bindErrorCode) {
                //绑定失败
                bindFail(context, findData, bindErrorCode);
            }
        };
        // Uses the same mesh test as bindDevice, so a mesh device that reaches here through the
        // fallback is bound with bindMeshDevice.
        if (findData.getType() == DiscoveryType.APP_FOUND_BLE_MESH_DEVICE.getType()
                || findData.getType() == DiscoveryType.CLOUD_BLE_MESH_DEVICE.getType()) {
            deviceBusines.bindMeshDevice(findData.getProductKey(), findData.getMac(), deviceCallBack);
        } else {
            deviceBusines.bindBleDevice(findData.getProductKey(), findData.getMac(), deviceCallBack);
        }
    }


    private void showWiFiSettingView(final Context context,final  DeviceFindData findData,final BindResult bindResult) {
        // On submit, wifiConnect starts in the background and bindSuccess shows the success state
        // straight away; the Wi-Fi outcome is reported only through notifyWiFiStatus.
        DeviceAddManager.getInstance().showConnectWIFI(context);
        DeviceAddManager.getInstance().setConnectWIFIListener(new OnClickConnectWIFIListener() {
            @Override
            public void startConnectWIFI(String ssid, final String pwd) {
                ALog.d(TAG,"wifi connect ");
                wifiConnect(findData.getMac(),bindResult.getIotId(),ssid,pwd);
                bindSuccess(context, bindResult);
            }
        });
    }
    public void showCombloWiFiSetting(final Context context,final String iotID) {
        // Uses the non-mesh flow.
        showCombloWiFiSetting(context,iotID,false);
    }

    public void showCombloWiFiSetting(final Context context,final String iotID,final boolean isComboMesh) {
        // Status 0 is sent before the input view opens.
        AMessage aMessage = getWiFiStatusNotifyMessage(iotID, 0);
        CmpNotifyManager.getInstance().onNotify("LINK_DEAFULT", THING_WIFI_RECONNECT_NOTIFY, aMessage);
        DeviceAddManager.getInstance().showConnectWIFI(context);
        DeviceAddManager.getInstance().setConnectWIFIListener(new OnClickConnectWIFIListener() {
            @Override
            public void startConnectWIFI(final String ssid, final String pwd) {
                // Mesh submit: status 2 is sent, the view closes, and the credentials go out
                // through wifiConfig. Non-mesh submit: a toast is shown and startConnectWifi looks
                // up the MAC before wifiConnect runs.
                if(isComboMesh){
                    AMessage aMessage = getWiFiStatusNotifyMessage(iotID, 2);
                    CmpNotifyManager.getInstance().onNotify("LINK_DEAFULT", THING_WIFI_RECONNECT_NOTIFY, aMessage);

                    DeviceAddManager.getInstance().closeActivity();
                    wifiConfig(context, iotID, ssid, pwd);

                }else{
                    LinkToast.makeText(context, AApplication.getInstance().getString(R.string.skip_connection_process)).show();
                    startConnectWifi(iotID, ssid, pwd);
                }
            }
        });
        // This replaces any back listener set by showFindDeviceView. Status -1 is sent only when
        // the exit icon was tapped.
        DeviceAddManager.getInstance().setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.iv_exit) {
                    AMessage aMessage = getWiFiStatusNotifyMessage(iotID, -1);
                    CmpNotifyManager.getInstance().onNotify("LINK_DEAFULT", THING_WIFI_RECONNECT_NOTIFY, aMessage);
                }
            }
        });
    }

    private void startToogleTimer() {
        // One-shot: after 60000 ms it moves to the UI thread and stops provisioning, which matches
        // the 60-second timeout passed to toggleProvision.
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
        }, 1000 * 60);

    }

    private void stopToogleTimer() {
        // Safe to call again; a second call finds null and does nothing.
        if (toggTimer != null) {
            toggTimer.cancel();
            toggTimer = null;
        }
    }

    private void timeOut() {
        ALog.d(TAG, "toogle time out");
        stopToogle();
    }

    private void stopToogle() {
        // Also called on every provisioning result, so the timer never outlives a finished run.
        stopToogleTimer();
        AddDeviceBiz.getInstance().stopAddDevice();
    }

    private void toggleProvision(final String ssid, final String password) {
        // Any earlier timer is cancelled first, so at most one timeout is pending.
        stopToogleTimer();
        com.aliyun.alink.linksdk.tools.ALog.d(TAG, "toggleProvision s:" + ssid + " timeout:60s");
        AddDeviceBiz.getInstance().toggleProvision(ssid, password, 60);
        startToogleTimer();
    }

    public interface WiFiConnectCallBack {
        /**
         * wifiConnect calls this on the UI thread, with Set or NotSet only.
         */
        void onWifiConnectResult(TmpEnum.DeviceWifiStatus result);
    }

    public void startConnectWifi(final String iotID, final String ssid, final String password) {
        // The input view closes before the async MAC lookup starts.
        DeviceAddManager.getInstance().closeActivity();
        DeviceShadowMgr.getInstance().getDeviceExtend(iotID, "MAC", new IProcessListener() {
            @Override
            public void onFail(ErrorInfo errorInfo) {
                ALog.d(TAG,"query mac onFail");
            }

            @Override
            public void onSuccess(Object o) {
                ALog.d(TAG,"query mac success");
                    // The success payload is read as JSON text and its "data" field is used as the
                    // MAC. An empty field goes to onFail(null), which only logs, so wifiConnect
                    // never starts in that case.
                    String result = JSON.parseObject(o.toString()).getString("data");
                    if(!TextUtils.isEmpty(result)){
                        wifiConnect(result, iotID, ssid, password);
                    }else{
                        onFail(null);
                    }
            }
        });
    }

    private DeviceInfo buildDeviceInfo(String mac) {
        DeviceInfo deviceInfo = new DeviceInfo();
        // Targets a BLE device of subtype 3 by MAC, the same devType that onProvisionStatus
        // accepts later.
        deviceInfo.devType = "ble_subtype_3";
        deviceInfo.mac = mac;
        deviceInfo.linkType = LinkType.ALI_BLE.getName();
        RegionInfo regionInfo = new RegionInfo();
        // With no stored region id, the short region id is 0; otherwise RegionUtils maps the
        // stored id.
        if(TextUtils.isEmpty(RegionManager.getStoredRegion().regionId))
        {
            com.aliyun.alink.linksdk.tools.ALog.d(TAG, "StoredShortRegionId null");
            regionInfo.shortRegionId = 0;
        }else{
            regionInfo.shortRegionId = RegionUtils.getShortRegionIdByRegionId(RegionManager
                    .getStoredRegion().regionId);
        }
        // The stored MQTT address is sent only when this system property equals "enable".
        String value = SystemPropertiesUtils.get("debug.provision.region");
        if ("enable".equals(value)) {
            com.aliyun.alink.linksdk.tools.ALog.w(TAG, "appSendRegion debug.provision.region=enable, use mqtt " +
                    RegionManager.getStoredMqttAddress());
            regionInfo.mqttUrl = RegionManager.getStoredMqttAddress();
        }
        deviceInfo.regionInfo = regionInfo;
        return  deviceInfo;
    }


    /**
     * 发送 Wi-Fi 身份信息并尝试进行设备配网
     */
    public void wifiConnect(String mac, final String iotID, final String ssid, final  String password) {
        // Same flow with no result callback.
        wifiConnect(mac, iotID, ssid, password,null);
    }

    public void wifiConnect(String mac, final String iotID, final String ssid, final String password, final WiFiConnectCallBack connectCallBack) {
        ALog.d(TAG, "wifiConnect mac->" + mac);
        ALog.d(TAG, "comboDeviceStartDistributionNetwork");
        // Order matters: the status is reported as setting, the config is applied, then the device
        // is set and provisioning starts, so this run uses these parameters.
        notifyWiFiStatus(iotID, TmpEnum.DeviceWifiStatus.DeviceWifiStatus_Setting);
        DeviceInfo deviceInfo = buildDeviceInfo(mac);
        ProvisionConfigParams configParams = new ProvisionConfigParams();
        configParams.ignoreSoftAPRecoverWiFi = true;
        configParams.enableGlobalCloudToken = true;
        ProvisionConfigCenter.getInstance().setProvisionConfiguration(configParams);
        AddDeviceBiz.getInstance().setDevice(deviceInfo);
        AddDeviceBiz.getInstance().startAddDevice(AApplication.getInstance(), new IAddDeviceListener() {
            @Override
            public void onProvisionPrepare(int i) {
                // Credentials are sent only when prepare reports 1, through toggleProvision, which
                // also arms the timeout. Any other value is ignored here.
                if (i == 1) {
                    toggleProvision(ssid, password);
                }
            }

            @Override
            public void onProvisioning() {

            }

            @Override
            public void onProvisionStatus(ProvisionStatus status) {
                if (status == null) return;
                if (status.code() == ProvisionStatus.BLE_DEVICE_SCAN_SUCCESS.code()) {
                    ALog.d(TAG, "BLE_DEVICE_SCAN_SUCCESS");
                    if (status.getExtraParams() != null) {
                        String deviceType = (String) status.getExtraParams().get("devType");
                        ALog.d(TAG,"devType->"+deviceType+" bleMac->"+(String) status.getExtraParams().get("ble_mac")+" prouctID->"+(String) status.getExtraParams().get("productId"));
                        // Only a scanned device whose devType is ble_subtype_3 is told to
                        // continue; for any other type nothing in this listener moves the flow on.
                        if ("ble_subtype_3".equals(deviceType)) {
                          AddDeviceBiz.getInstance().continueProvision(null);
                        }
                    }
                }
            }

            @Override
            public void onProvisionedResult(boolean isSuccess, DeviceInfo deviceInfo, DCErrorCode dcErrorCode) {
                ALog.d(TAG, "onProvisionedResult. isSuccess:" + isSuccess + " deviceInfo:" + deviceInfo + " dcErrorCode:" + dcErrorCode);
                ThreadTools.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The timer and provisioning stop before the result is handled, on success
                        // and on failure alike.
                        stopToogle();
                        if (isSuccess) {
                            //wi-fi 设置成功
                            PWDHelper.savePwd(AApplication.getInstance(),password,ssid);
                            ALog.d(TAG, "toogle success");
                            ALog.d(TAG, "comboDeviceStartDistributionNetworkWithSuccess");
                            notifyWiFiStatus(iotID, TmpEnum.DeviceWifiStatus.DeviceWifiStatus_Set);
                            if (connectCallBack != null) {
                                connectCallBack.onWifiConnectResult(TmpEnum.DeviceWifiStatus.DeviceWifiStatus_Set);

                            }
                        } else {
                            //wi-fi 设置失败
                            ALog.d(TAG, "comboDeviceStartDistributionNetworkWithFailed");
                            notifyWiFiStatus(iotID, TmpEnum.DeviceWifiStatus.DeviceWifiStatus_NotSet);
                            if (connectCallBack != null) {
                                connectCallBack.onWifiConnectResult(TmpEnum.DeviceWifiStatus.DeviceWifiStatus_NotSet);
                            }
                        }
                    }
                });
            }

            @Override
            public void onPreCheck(boolean b, DCErrorCode dcErrorCode) {

            }
        });
    }


    public void wifiConfig(final Context context, final String iotID, final String ssid, final  String password) {

        // The password is stored under the SSID key before the request; a success, or code -71
        // with sub-code 50402, resets that entry to "".
        SpUtil.putString(context,ssid,password);
        Map<String, Object> configParams = new HashMap<>();
        configParams.put("ssid", ssid);
        configParams.put("password", password);
        // The short region id is cast to a byte, and the stored region is not checked for
        // emptiness here, unlike in buildDeviceInfo.
        configParams.put("regionIndex", (byte) RegionUtils.getShortRegionIdByRegionId(
                RegionManager
                        .getStoredRegion().regionId));

        notifyWiFiStatus(iotID, TmpEnum.DeviceWifiStatus.DeviceWifiStatus_Setting);
        TgMeshManager.getInstance().wifiConfig(iotID, configParams, new IActionListener() {
            @Override
            public void onSuccess(Object o) {
                Log.d(TAG, "onSuccess: o=" + JSON.toJSONString(o));
                notifyWiFiStatus(iotID, TmpEnum.DeviceWifiStatus.DeviceWifiStatus_Set);
                PWDHelper.savePwd(context,password,ssid);
                SpUtil.putString(context,ssid,"");
            }

            @Override
            public void onFailure(int code, String message) {
                Log.d(TAG, "onFailure: code=" + code + ";message=" + message);
                // For code -71 the message is parsed as JSON and an entry is stored under the
                // iotID key: "" when subErrorCode is "0", otherwise "101618+" followed by the
                // sub-code. Example: sub-code 50402 stores "101618+50402" and, when the Wi-Fi
                // input is not showing, reopens it in mesh mode.
                if (code == -71) {
                    JSONObject json = JSON.parseObject(message);
                    if (json != null) {
                        String subCode = json.getString("subErrorCode");
                        Log.d(TAG, "onFailure: code=" + code + ";subcode =" + subCode);
                        SpUtil.putString(context,iotID,"0".equalsIgnoreCase(subCode)?"":"101618+"+subCode);
                        if("50402".equals(subCode) && !DeviceAddManager.getInstance().isWifiInputIsActive()){
                            showCombloWiFiSetting(context,iotID,true);
                            SpUtil.putString(context,ssid,"");
                        }
                    }
                } else {
                    // Any other code is stored as text, so -5 becomes "-5".
                    SpUtil.putString(context,iotID,String.valueOf(code));
                }
                // Not-set is reported on every failure, after any retry view has opened.
                notifyWiFiStatus(iotID, TmpEnum.DeviceWifiStatus.DeviceWifiStatus_NotSet);
            }
        });

    }


    /**
     * 向服务器发送设备的 Wi-Fi 配网状态
     *
     * @param iotID
     * @param status
     */
    public void notifyWiFiStatus(final String iotID, TmpEnum.DeviceWifiStatus status) {
        // status must not be null, because getValue is called while logging. The server result
        // only goes to the log.
        ALog.d(TAG, "notifyWiFiStatus iotID->" + iotID + " wifiStatus->" + status.getValue());
        DevService.setWifiStatus(iotID, status,
                (isSuccess, data) -> ALog.d(TAG, "notifyWiFiStatus->" + isSuccess + " iotid->" + iotID));
    }

    public void addBachMac(String mac) {
        // The MAC is stored as given, with no normalization, and a MAC already cached is not added
        // twice.
        if (!macIsShow(mac)){
            ALog.d(TAG,"addBachMac mac->"+mac);
            showCachMacs.add(mac);
        }
    }

    public void removeBachMac(String mac) {
        if (TextUtils.isEmpty(mac)) return;
            // The MAC is normalized before the lookup: "AA:BB:CC" becomes "aabbcc". Only entries
            // stored in that form match, and remove(Object) drops just the first match.
            mac=mac.replaceAll(":","").toLowerCase();
        if (showCachMacs!=null && showCachMacs.size()>0 && showCachMacs.contains(mac)) {
            ALog.d(TAG, "removeBachMac mac->" + mac);
            showCachMacs.remove(mac);
        }
    }

    public void cleanShowCachMacs(){
        if(showCachMacs!=null && showCachMacs.size()>0){
            showCachMacs.clear();
        }
    }

    public boolean macIsShow(String mac) {
        // Exact, case-sensitive match on the MAC string as given.
        return  showCachMacs.contains(mac);
    }

    public boolean isWiFiSSIDHasPassword(){
        // Same test as the auto-connect branch of bindBleDevice: true only when both the current
        // SSID and its saved password are non-empty.
        String wifiName=AddDeviceBiz.getInstance().getCurrentSsid(AApplication.getInstance());
        String wifiPwd=PWDHelper.getPwd(AApplication.getInstance(),wifiName);
        if( TextUtils.isEmpty(wifiName) || TextUtils.isEmpty(wifiPwd)){
            return  false;
        }
        return  true;
    }

    /**
     * 获取设备详细信息   查询是否支持入网
     *
     * @param productKey
     * @param queryDeviceInfoCallBack
     */

    private void queryDeviceInfo(String productKey, final QueryDeviceInfoCallBack queryDeviceInfoCallBack) {
        // Sends the product key to the product-info API. Both outcomes are delivered through
        // MainThreadHandler, and a null callback is skipped.
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("productKey", productKey);
        IoTRequest request = new IoTRequestBuilder().setApiVersion("1.1.1")
                .setPath("/thing/detailInfo/queryProductInfoByProductKey")
                .setAuthType("iotAuth")
                .setParams(bodyMap).build();

        new IoTAPIClientFactory().getClient().send(
                request,
                new IoTCallback() {
                    @Override
                    public void onFailure(IoTRequest ioTRequest, Exception e) {
                        ALog.w(TAG, "fetchProductInfo onFailure");
                        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != queryDeviceInfoCallBack) {
                                    queryDeviceInfoCallBack.querFialuer();
                                }
                            }
                        });

                    }

                    @Override
                    public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                        try {
                            int code = ioTResponse.getCode();
                            final Object data = ioTResponse.getData();
                            // Only code 200 with a non-null body counts as success. Any other
                            // response, or an exception from parsing, goes through onFailure.
                            if (code == 200 && data != null) {
                                final DistributionData productInfo=JSON.parseObject(data.toString(), DistributionData.class);
                                ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (null != queryDeviceInfoCallBack) {
                                            queryDeviceInfoCallBack.querSuccess(productInfo);
                                        }
                                    }
                                });
                            } else {
                                onFailure(null, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onFailure(null, e);
                        }
                    }
                });
    }

    public void showWiFiSettingAlert(final Context context, final String iotID) {
        // The positive button dismisses the dialog and opens the non-mesh Wi-Fi input; the
        // negative button only dismisses it.
        new LinkAlertDialog.Builder(context).setTitle(AApplication.getInstance().getString(R.string.componenet_alert_dialog_title_tips)).setMessage(AApplication.getInstance().getString(R.string.function_can_use))
                .setPositiveButton(AApplication.getInstance().getString(R.string.component_set_up), new LinkAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LinkAlertDialog dialog) {
                        dialog.dismiss();
                        showCombloWiFiSetting(context, iotID);
                    }
                }).setNegativeButton(AApplication.getInstance().getString(R.string.component_cancel), new LinkAlertDialog.OnClickListener() {
            @Override
            public void onClick(LinkAlertDialog dialog) {
                dialog.dismiss();
            }
        }).create().show();
    }

    public void openCombloDevicePanel(final Context context, final BindResult bindResult) {
        ALog.d(TAG, "openCombloDevicePanel");
        // Goes straight to gotoDevicePanel; it does not check isViewOpen or clear any flag.
        gotoDevicePanel(context, bindResult);
    }

    public boolean querIsBleDevice(String iotId) {
        // Reads the cached supported-net-types JSON for the device. True only when the list has
        // exactly one entry and its formatted mask has the NET_BT bit, so two entries give false
        // even when one of them is Bluetooth. Empty or unparsable data also gives false.
        String product = DeviceShadowMgr.getInstance().getDeviceSupportedNetTypesByIotId(iotId);
        try{
            if(!TextUtils.isEmpty(product)){
                GateWayResponse response = JSON.parseObject(product,GetDeviceNetTypesSupportedRequest.GetDeviceNetTypesSupportedResponse.class);
                if(response!=null && response.data!=null && (TmpEnum.DeviceNetType.formatDeviceNetType((List) response.data)&TmpEnum.DeviceNetType.NET_BT.getValue())>0 && ((List) response.data).size() == 1){
                    return true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }


}

/*
 * Keeps the home screen's device list for a view and turns user actions on it into IoT SDK and
 * module calls: removing and unbinding devices, renaming, sharing, reordering, switching devices
 * on or off, creating desktop shortcuts and opening device panels. The list homeDeviceList mixes
 * header rows ("DEVICE" and "SHARED") with device rows, and the methods share it with the owned
 * and shared total counts that paging and header labels are computed from. Network and SDK
 * callbacks change rows and then ask the view to redraw one position or the whole list, posting to
 * the UI thread where a callback may arrive on another thread. Subclasses supply paging through
 * doLoadMore and their own cache cleanup through delUpdateCatch. The view is held weakly, and view
 * calls are guarded by a check that it is still attached.
 */
package com.aliyun.iot.ilop.page.device.home.device;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.ailabs.iot.mesh.TgMeshManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.OpenAccountService;
import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.alink.linksdk.tmp.api.DeviceBasicData;
import com.aliyun.alink.linksdk.tmp.api.DeviceManager;
import com.aliyun.alink.linksdk.tmp.data.devdetail.DevDTO;
import com.aliyun.alink.linksdk.tmp.data.deviceshadow.UpdateParam;
import com.aliyun.alink.linksdk.tmp.device.deviceshadow.DeviceShadowMgr;
import com.aliyun.alink.linksdk.tmp.device.deviceshadow.MeshManager;
import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;
import com.aliyun.alink.linksdk.tmp.device.panel.PanelGroup;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tmp.listener.IProcessListener;
import com.aliyun.alink.linksdk.tmp.utils.ErrorInfo;
import com.aliyun.alink.linksdk.tmp.utils.GsonUtils;
import com.aliyun.alink.linksdk.tmp.utils.TextHelper;
import com.aliyun.alink.linksdk.tmp.utils.TgMeshHelper;
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.SDKHelper;
import com.aliyun.iot.SwitchManager;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.performance.FloatWindowHelper;
import com.aliyun.iot.aep.sdk.shortcut.external.BoneShortcut;
import com.aliyun.iot.aep.sdk.shortcut.external.BoneShortcutHelper;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.component.comblo.utils.CombloAndBleQuerUtils;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.DeviceControlGroupData;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.bean.request.IotIdPresenterRequest;
import com.aliyun.iot.ilop.page.device.bean.request.TurnOffDeviceRequest;
import com.aliyun.iot.ilop.page.device.bean.request.TurnOnDeviceRequest;
import com.aliyun.iot.ilop.page.device.device.DeviceDataCenter;
import com.aliyun.iot.ilop.page.device.home.data.HomeDeviceSectionData;
import com.aliyun.iot.modules.api.IHomeModule;
import com.aliyun.iot.modules.api.IUserDeviceModule;
import com.aliyun.iot.modules.api.device.response.SubDeviceListQueryResponse;
import com.aliyun.iot.modules.api.model.BaseDeviceModel;
import com.aliyun.iot.modules.api.model.BaseDevicePropertyModel;
import com.aliyun.iot.modules.api.model.SubDeviceModel;
import com.aliyun.iot.modules.api.model.UnBindBatchResultModel;
import com.aliyun.iot.modules.base.ModuleManager;
import com.aliyun.iot.utils.BroadcastHelper;
import com.aliyun.iot.utils.DeviceListCallback;
import com.aliyun.iot.utils.DevicePropertiesUtils;
import com.aliyun.iot.utils.NetworkUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Abstract base that concrete home-device presenters extend; it implements the shared presenter
 * contract and leaves only paging and update-cache cleanup abstract, and being generic over the
 * view type lets subclasses call their own view methods through view.get().
 */
public abstract class AbsDevicePresenter<T extends HomeDeviceContract.View> implements HomeDeviceContract.Presenter<T> {
    public static final String TAG = "AbsDevicePresenter";
    /**
     * Weak, so a presenter kept alive by a pending callback does not keep a closed view alive;
     * detachView clears it and attachView swaps in a new reference, so every use reads view.get()
     * again and checks it for null.
     */
    public WeakReference<T> view;
    /**
     * The selected home, set through upDataHomeId; it is sent with sub-device unbind requests and
     * passed to control-group panels as "homeId".
     */
    public String homeID;
    /**
     * Flat adapter list: header rows have isHeader true and header "DEVICE" or "SHARED", device
     * rows carry their DeviceData in t. Indexes in this list are the positions passed to
     * view.updateDeviceItem, so header rows count toward them.
     */
    public List<HomeDeviceSectionData> homeDeviceList = new ArrayList<>();
    public int pageNo = 1;
    public int pageSize = 20;
    /**
     * Upper bound for one share request: deviceShareList refuses more ids than this, so 20
     * selected devices pass and 21 show the limit toast.
     */
    public int SHARE_DEVICE_MAX_NUM = 20;
    /**
     * Server-side totals of shared and non-shared devices, not the number of loaded rows; removals
     * decrement them by role, onLoadMore compares them with the row count, and the header rows
     * display them.
     */
    public int shareTotalCount = 0;
    public int homeDeviceTotalCount = 0;
    public int loadMoreType = 0;
    /**
     * Whether the "DEVICE" and "SHARED" header rows are in homeDeviceList; onLoadMore subtracts
     * one row for each flag that is set so that only device rows are counted.
     */
    public boolean isDevcieHeaderBuild = false;
    public boolean isShareHeaderBuild = false;
    /**
     * While true, onLoadMore returns false without calling doLoadMore, keeping at most one page
     * request running.
     */
    public boolean loadMoreDoing = false;
    /**
     * Set by localDeviceQuery: true when newTag is neither 1 nor 3, which is the branch that
     * rewrites both status and local-online flag from the local discovery list.
     */
    public boolean localControl = false;
    /**
     * Number of sub-device unbind callbacks still outstanding in delDeviceList; once created it is
     * reused and reset with set on later calls.
     */
    public AtomicInteger mDeleteCount;

    /**
     * Bundle key under which deviceShareList passes the selected iotIds to the share page.
     */
    public static final String INTENT_SHARE_IOT_ID_LIST = "intent_share_iot_id_list";

    /**
     * Wraps the view in a WeakReference right away, so the presenter is usable before attachView
     * is called.
     */
    public AbsDevicePresenter(T view) {
        this.view = new WeakReference(view);
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void uninitPresenter() {

    }

    /**
     * Called by onLoadMore only when fewer device rows are loaded than the two totals add up to;
     * implementations fetch and append the next page.
     */
    public abstract void doLoadMore();

    /**
     * Hook run for each device row that either removeDevice overload removes, with the DeviceData
     * the caller passed in, so subclasses can drop their per-device update cache entries.
     */
    public abstract void delUpdateCatch(DeviceData deviceData);


    /**
     * 删除设备
     *
     * @param deviceData
     */
    @Override
    public void removeDevice(DeviceData deviceData) {
        // A null or empty iotId cannot match a row, so the method stops before touching counts,
        // the data center or headers.
        final String iotId = deviceData.getIotId();
        ALog.d(TAG, "removeDevice Id:" + iotId);
        if (TextUtils.isEmpty(iotId)) {
            ALog.e(TAG, "removeDevice iotId empty");
            return;
        }

        // Walks backward so remove(i) never shifts an index not yet visited; the break after the
        // first match means only the last row with this iotId is removed.
        for (int i = homeDeviceList.size() - 1; i >= 0; i--) {
            HomeDeviceSectionData sectionData = homeDeviceList.get(i);
            if (!sectionData.isHeader) {
                if (sectionData.t == null) {
                    continue;
                }
                DeviceData temp = sectionData.t;
                if (temp.getIotId().isEmpty()) {
                    continue;
                }
                if (temp.getIotId().equals(iotId)) {
                    // Only the exact role "SHARED" lowers the shared total; any other role, null
                    // included, lowers the home total, keeping the header counts in step with the
                    // rows.
                    if ("SHARED".equals(temp.getMyRole())) {
                        shareTotalCount--;
                        ALog.d(TAG, "shareTotleCount=" + shareTotalCount);
                    } else {
                        homeDeviceTotalCount--;
                        ALog.d(TAG, "homeDeviceTotleCount=" + homeDeviceTotalCount);
                    }
                    // Shadow deletion runs asynchronously and its result is only logged; the row
                    // is removed at once whether or not it succeeds.
                    DeviceShadowMgr.getInstance().deleteDeviceShadow(temp.getIotId(), new IProcessListener() {
                        @Override
                        public void onSuccess(Object o) {
                            ALog.d(TAG, "del Shadow success");
                        }

                        @Override
                        public void onFail(ErrorInfo errorInfo) {
                            ALog.d(TAG, "del Shadow fail");
                        }
                    });
                    DeviceDataCenter.getDeviceDataCenter().removeDevice(temp.getIotId());
                    // Receives the caller's argument rather than the matched row; the two carry
                    // the same iotId.
                    delUpdateCatch(deviceData);
                    homeDeviceList.remove(i);
                    ALog.d(TAG, "removeDevice homeDeviceList.remove");
                    break;
                }
            }
        }
        // Runs even when no row matched, so headers are refreshed and, with no shared devices
        // left, the shared section is cleared.
        removeUpDataHeader();
    }

    @Override
    public void removeDevice(List<DeviceData> list) {
        if (list == null) {
            return;
        }
        // Collects the iotIds actually found so the data center is told about all of them in one
        // call after the loop, instead of once per device as the single-device overload does.
        List<String> list3 = new ArrayList<>();
        for (DeviceData deviceData : list) {
            final String iotId = deviceData.getIotId();
            ALog.d(TAG, "removeDevice Id:" + iotId);
            if (TextUtils.isEmpty(iotId)) {
                ALog.e(TAG, "removeDevice iotId empty");
                continue;
            }
            for (int i = homeDeviceList.size() - 1; i >= 0; i--) {
                HomeDeviceSectionData sectionData = homeDeviceList.get(i);
                if (!sectionData.isHeader) {
                    if (sectionData.t == null) {
                        continue;
                    }
                    DeviceData temp = sectionData.t;
                    if (temp.getIotId().isEmpty()) {
                        continue;
                    }
                    if (temp.getIotId().equals(iotId)) {
                        if ("SHARED".equals(temp.getMyRole())) {
                            shareTotalCount--;
                            ALog.d(TAG, "shareTotleCount=" + shareTotalCount);
                        } else {
                            homeDeviceTotalCount--;
                            ALog.d(TAG, "homeDeviceTotleCount=" + homeDeviceTotalCount);
                        }
                        DeviceShadowMgr.getInstance().deleteDeviceShadow(temp.getIotId(), new IProcessListener() {
                            @Override
                            public void onSuccess(Object o) {
                                ALog.d(TAG, "del Shadow success");
                            }

                            @Override
                            public void onFail(ErrorInfo errorInfo) {
                                ALog.d(TAG, "del Shadow fail");
                            }
                        });
                        list3.add(temp.getIotId());
                        delUpdateCatch(deviceData);
                        homeDeviceList.remove(i);
                        ALog.d(TAG, "removeDevice List homeDeviceList.remove");
                        break;
                    }
                }
            }
        }
        // Headers are refreshed once for the whole batch, after every matching row is gone.
        removeUpDataHeader();
        DeviceDataCenter.getDeviceDataCenter().removeDevice(list3);
    }

    @Override
    public void detachView() {
        // Clearing the referent rather than nulling the field means pending callbacks still hold a
        // non-null reference and skip their UI work through the get() null check.
        if (view != null && view.get() != null) {
            ILog.d(TAG, "detachView");
            view.clear();
        }
    }

    @Override
    public void attachView(T view) {
        // Replaces the reference instead of reusing it, so a view cleared by detachView is
        // attached afresh.
        this.view = new WeakReference<>(view);
    }

    /**
     * Empties the list in place, keeping the same list object that deviceListGet hands out; a null
     * field gets a new list.
     */
    public void initOrCleanList() {
        if (homeDeviceList == null) {
            homeDeviceList = new ArrayList<>();
        } else if (homeDeviceList.size() > 0) {
            homeDeviceList.clear();
        }
    }

    /**
     * Type 1 drops only the shared section; any other value drops only the owned section, leaving
     * the other section intact.
     */
    public void initOrCleanList(int type) {
        if (homeDeviceList == null) {
            homeDeviceList = new ArrayList<>();
        } else {
            if (homeDeviceList.size() > 0) {
                if(type==1){
                    clearShareDevcie();
                }else{
                    clearOwnedDevcie();
                }

            }
        }
    }

    /**
     * Sends the emptied list to the view so it shows a home with no devices.
     */
    public void showNullView() {
        initOrCleanList();
        if (view != null && view.get() != null) {
            view.get().loadDeviceList(homeDeviceList);
        }
    }

    /**
     * Requires both the login flag and a live account session; a missing account service or a null
     * session counts as logged out.
     */
    public boolean isLogin() {
        return LoginBusiness.isLogin() && OpenAccountSDK.getService(OpenAccountService.class) != null
                && ((OpenAccountService) OpenAccountSDK.getService(OpenAccountService.class)).getSession() != null;
    }

    //清除拥有的设备
    private void clearOwnedDevcie() {
        Iterator<HomeDeviceSectionData> iterator = homeDeviceList.iterator();
        while (iterator.hasNext()) {
            HomeDeviceSectionData sectionData = iterator.next();
            if (!sectionData.isHeader) {
                if (sectionData.t == null) {
                    continue;
                }
                Object obj = sectionData.t;
                if (obj instanceof DeviceData) {
                    if(TextUtils.isEmpty(((DeviceData) obj).getMyRole())){
                        ALog.d(TAG, sectionData.toString());
                        // The iterator's own remove keeps the loop valid while rows are dropped.
                        iterator.remove();
                    }
                }
            } else {
                if ("DEVICE".equals(sectionData.header)) {
                    iterator.remove();
                }
            }
        }

    }

    /**
     * Walks backward for the same reason as removeDevice; every device row whose role is exactly
     * "SHARED" is removed, and the "SHARED" header goes with them.
     */
    private void clearShareDevcie() {
        for (int i = homeDeviceList.size() - 1; i >= 0; i--) {
            HomeDeviceSectionData sectionData = homeDeviceList.get(i);
            if (!sectionData.isHeader) {
                DeviceData temp = sectionData.t;
                if ("SHARED".equals(temp.getMyRole())) {
                    homeDeviceList.remove(i);
                    ALog.d(TAG, "clearShareDevcie true homeDeviceList.remove");
                }
            } else {
                if ("SHARED".equals(sectionData.header)) {
                    homeDeviceList.remove(i);
                    ALog.d(TAG, "clearShareDevcie false homeDeviceList.remove");
                }
            }
        }
    }


    /**
     * 获取本地的可编辑的HomeList
     *
     * @return
     */
    @Override
    public List<HomeDeviceSectionData> deviceListGet() {
        return homeDeviceList;
    }

    @Override
    public int shareTotleCountGet() {
        return shareTotalCount;
    }

    /**
     * Marks each device row local-online when the device manager has basic data cached under its
     * combined product key and device name, and local-offline otherwise; rows without an iotId are
     * skipped.
     */
    @Override
    public void checkDeviceStatus() {
        boolean isUpView = false;
        Iterator<HomeDeviceSectionData> iterator = homeDeviceList.iterator();
        while (iterator.hasNext()) {
            HomeDeviceSectionData sectionData = iterator.next();
            if (!sectionData.isHeader) {
                if (sectionData.t == null) {
                    continue;
                }
                DeviceData temp = sectionData.t;
                if (TextUtils.isEmpty(temp.getIotId())) {
                    continue;
                }
                DeviceBasicData deviceBasicData = DeviceManager.getInstance().getDeviceBasicData(TextHelper.combineStr(temp.getProductKey(), temp.getDeviceName()));
                if (deviceBasicData != null) {
                    ALog.d(TAG, "iotid->" + temp.getIotId() + " local onlie");
                    temp.setLocalOnline(true);
                    isUpView = true;
                } else {
                    ALog.d(TAG, "iotid->" + temp.getIotId() + " local offonlie");
                    temp.setLocalOnline(false);
                }
            }
        }
        // The view is asked to redraw only when at least one device was found locally; rows that
        // only turned local-offline do not trigger a redraw.
        if (isUpView) {
            ThreadTools.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (view != null && view.get() != null) {
                        // Passes -1 instead of a row index, since any number of rows may have
                        // changed.
                        view.get().updateDeviceItem(-1);
                    }
                }
            });
        }
    }

    @Override
    public String userSelectHomeIdGet() {
        return homeID;
    }


    /**
     * Only stores the id; the list is not reloaded here.
     */
    @Override
    public void upDataHomeId(String homeId) {
        this.homeID = homeId;
        ALog.d(TAG, "upDataHomeId:" + homeId);
    }

    @Override
    public void getSubDeviceList(DeviceData deviceData, int i, int i1, List<DeviceData> list) {
        if (!NetworkUtils.isNetworkConnected()) {
            if (view != null && view.get() != null) {
                view.get().showToast(AApplication.getInstance().getResources().getString(R.string.component_network_exception));
                view.get().getSubDeviceListFail();
            }
            return;
        }
        IUserDeviceModule iuserModule = ModuleManager.getInstance().getModule(IUserDeviceModule.class);
        if (iuserModule != null) {
            iuserModule.subDeviceListQueryAll(deviceData.getIotId(), new ApiCallBack<SubDeviceListQueryResponse>() {
                @Override
                public void onSuccess(SubDeviceListQueryResponse response) {
                    // A missing or empty result still counts as success, and the caller's list is
                    // returned unchanged.
                    if (response == null || response.getList() == null || response.getList().size() <= 0) {
                        ALog.d(TAG, "获取网关子设备接口请求成功 但是读取的网关设备为空");
                        if (view != null && view.get() != null) {
                            view.get().getSubDeviceListSuccess(list);
                        }
                        return;
                    }

                    // Each sub-device becomes a new DeviceData appended to the caller's list;
                    // entries already in that list are not checked for duplicates.
                    List<SubDeviceModel> subDeviceList = response.getList();
                    for (SubDeviceModel subDeviceBean : subDeviceList) {
                        reAssembleSubDeviceBean(list, subDeviceBean);
                    }
                    if (view != null && view.get() != null) {
                        view.get().getSubDeviceListSuccess(list);
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    ALog.e(TAG, "获取网关子设备接口请求失败", msg);
                    if (view != null && view.get() != null) {
                        view.get().getSubDeviceListFail();
                    }
                }
            });
        }
    }

    /**
     * Asks the device module for devices with an available update and reports their iotIds through
     * the callback; on failure the callback gets null rather than an empty list.
     */
    public void getUpdateDeviceList(final DeviceListCallback callback) {
        ALog.d(TAG, "getUpdateList() called");
        IUserDeviceModule iUserDeviceModule = ModuleManager.getInstance().getModule(IUserDeviceModule.class);
        if (iUserDeviceModule != null) {
            iUserDeviceModule.deviceUpdateVersion(new ApiCallBack() {
                @Override
                public void onSuccess(Object data) {
                    List<String> iotIdList = new ArrayList<>();
                    try {
                        // The response is turned into a string and parsed as a JSON array; objects
                        // without an "iotId" key are skipped, so [{"iotId":"a"},{"x":1}] gives the
                        // list ["a"].
                        for (Object item : JSON.parseArray(String.valueOf(data))) {
                            JSONObject deviceObject = (JSONObject) item;
                            if (deviceObject.containsKey("iotId")) {
                                iotIdList.add(deviceObject.getString("iotId"));
                            }
                        }
                    } catch (Throwable e) {
                        ALog.d(TAG, "onSuccess: 解析出错" + e);
                    }
                    // Reached even after a parse error, in which case the callback gets whatever
                    // ids were gathered before the error.
                    callback.getUpdateList(iotIdList);
                    ALog.d(TAG, "onSuccess() called with: data = [" + data + "]");
                }

                @Override
                public void onFail(int code, String msg) {
                    ALog.d(TAG, "getUpdateDeviceList onFail() called with: code = [" + code + "], msg = [" + msg + "]");
                    callback.getUpdateList(null);
                }
            });
        }
    }

    /**
     * Copies only the non-null string fields, leaving the DeviceData defaults otherwise; status is
     * copied unconditionally.
     */
    private void reAssembleSubDeviceBean(List<DeviceData> list, SubDeviceModel subDeviceModel) {
        DeviceData temp = new DeviceData();
        if (subDeviceModel.getIotId() != null) {
            temp.setIotId(subDeviceModel.getIotId());
        }
        if (subDeviceModel.getProductKey() != null) {
            temp.setProductKey(subDeviceModel.getProductKey());
        }
        if (subDeviceModel.getDeviceName() != null) {
            temp.setDeviceName(subDeviceModel.getDeviceName());
        }
        if (subDeviceModel.getNickName() != null) {
            temp.setNickName(subDeviceModel.getNickName());
        }
        if (subDeviceModel.getImage() != null) {
            temp.setProductImage(subDeviceModel.getImage());
        }
        temp.setStatus(subDeviceModel.getStatus());
        list.add(temp);
    }

    @Override
    public void deviceShareList(List<DeviceData> list) {
        ArrayList<String> iotIdList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            iotIdList.add(list.get(i).getIotId());
        }
        if(iotIdList.size()>SHARE_DEVICE_MAX_NUM){
            if (view != null && view.get() != null) {
                // The limit tip is formatted with the number the user picked, for example 25, not
                // with the limit itself.
                String temps = String.format(AApplication.getInstance().getString(R.string.device_share_max_tip),iotIdList.size());
                view.get().showToast(temps);
            }
            return;
        }
        Bundle b = new Bundle();
        b.putStringArrayList(INTENT_SHARE_IOT_ID_LIST, iotIdList);
        if (view != null && view.get() != null) {
            view.get().openPlugin("/page/share/adduser", b);
        }
    }

    @Override
    public void deviceRename(DeviceData deviceInfo, String nickName) {
        final DeviceData deviceData = deviceInfo;
        if (!NetworkUtils.isNetworkConnected()) {
            if (view != null && view.get() != null) {
                view.get().showToast(AApplication.getInstance().getResources().getString(R.string.component_network_exception));
            }
            return;
        }
        final String deviceNickName = nickName;
        IUserDeviceModule iUserDeviceModule = ModuleManager.getInstance().getModule(IUserDeviceModule.class);
        if (iUserDeviceModule != null) {
            iUserDeviceModule.deviceRename(deviceData.getIotId(), nickName, new ApiCallBack() {
                @Override
                public void onSuccess(Object data) {
                    // Updates both the row in homeDeviceList and the device data center so both
                    // copies of the device agree.
                    upDataDeviceNickName(deviceData, deviceNickName);
                    DeviceDataCenter.getDeviceDataCenter().upDataDeviceName(deviceData.getIotId(),deviceNickName);
                    if (view != null && view.get() != null) {
                        view.get().renameSuccess();
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    if (view != null && view.get() != null) {
                        view.get().showToast(msg);
                    }
                }
            });
        }
    }

    @Override
    public void userShareDevcieReorder(String iotId, int postion) {
        IUserDeviceModule iUserDeviceModule = ModuleManager.getInstance().getModule(IUserDeviceModule.class);
        if (iUserDeviceModule != null) {
            iUserDeviceModule.shareDeviceReorder(iotId, postion, new ApiCallBack() {
                @Override
                public void onSuccess(Object data) {

                }

                @Override
                public void onFail(int code, String msg) {

                }
            });
        }
    }

    @Override
    public void homeDevcieReorder(String iotId, String nextIotId, int position) {
        IHomeModule homeModule = ModuleManager.getInstance().getModule(IHomeModule.class);
        if (homeModule != null) {
            homeModule.sortHomeDeviceReorder(iotId, nextIotId, position, new ApiCallBack() {
                @Override
                public void onSuccess(Object data) {

                }

                @Override
                public void onFail(int code, String msg) {

                }
            });
        }
    }

    /**
     * Sets the first switch property of a home device to flage, which is 1 from turnOnDevice and 0
     * from turnOffDevice. It returns without calling iPanelCallback when the device, its property
     * list, a switch property or its panel device is missing.
     */
    public void controlDeviceSwtich(IotIdPresenterRequest controlDeviceSwtich, final int flage, final IPanelCallback iPanelCallback) {
        DeviceData homeDevice = getHomeDevice(controlDeviceSwtich.iotId);
        int newValue = flage;
        if (homeDevice != null) {
            if (homeDevice.getPropertyList() == null || homeDevice.getPropertyList().size() == 0) {
                ALog.d(TAG, "开启失败");
                return;
            }
            boolean isSwitch = false;
            // Stops at the first property SwitchManager recognises as a switch, so a device with
            // several switch properties has only the first one set.
            Iterator<BaseDevicePropertyModel> iterator = homeDevice.getPropertyList().iterator();
            while (iterator.hasNext()) {
                BaseDevicePropertyModel devicePropertyBean = iterator.next();
                if (devicePropertyBean != null) {
                    if (SwitchManager.hasSwitch(devicePropertyBean.getIdentifier())) {
                        isSwitch = true;
                        Map<String, Object> params = new HashMap<>();
                        // The payload is {"iotId": id, "items": {identifier: value}}; turning on a
                        // device whose switch property is identified as X yields
                        // {"iotId":"...","items":{"X":1}}.
                        params.put(devicePropertyBean.getIdentifier(), newValue);
                        Map prop = new HashMap();
                        prop.put("iotId", controlDeviceSwtich.iotId);
                        prop.put("items", params);
                        String json = JSON.toJSONString(prop);
                        // Taken from the data center rather than created here, so a device that
                        // was never added there through addDeviceCenter cannot be switched.
                        final PanelDevice iotPanelDevice = DeviceDataCenter.getDeviceDataCenter().getPanelDeviceForIotID(controlDeviceSwtich.iotId);
                        if(iotPanelDevice==null){
                            ALog.d(TAG,"Device center panelDevice null");
                            return;
                        }
                        // Initialisation is started but not waited for; setProperties below
                        // follows at once.
                        if(!iotPanelDevice.isInit()){
                            iotPanelDevice.init(null, new IPanelCallback() {
                                @Override
                                public void onComplete(boolean b, Object o) {

                                }
                            });
                        }

                        // For mesh devices a connection is started first when the node is not
                        // reachable; the property write is not delayed until that connection
                        // completes.
                        if ("ble-mesh".equals(homeDevice.getProtocol())) {
                            if (!TgMeshHelper.isMeshNodeReachable(homeDevice.getIotId())) {
                                TgMeshHelper.connect(homeDevice.getIotId());
                            }
                        }
                        ALog.d(TAG, "do device swtich iotid->" + controlDeviceSwtich.iotId + " newValue->" + newValue);
                        DevicePropertiesUtils.setProperties(iotPanelDevice, json, iPanelCallback, null);
                        break;
                    }
                }
            }

            if (!isSwitch) {
                ALog.d(TAG, "开启失败");
            }
        } else {
            ALog.d(TAG, "开启失败");
        }
    }

    @Override
    public DeviceData getHomeDevice(String iotId) {
        // 从 homeDeviceList 中查找
        Iterator<HomeDeviceSectionData> iterator = homeDeviceList.iterator();
        while (iterator.hasNext()) {
            HomeDeviceSectionData sectionData = iterator.next();
            if (!sectionData.isHeader) {
                DeviceData deviceData = sectionData.t;
                if (deviceData != null && !deviceData.getIotId().isEmpty() && deviceData.getIotId().equals(iotId)) {
                    return deviceData;
                }
            }
        }
        return null;
    }

    /**
     * Aligns row status and local-online flags with the SDK's list of locally authorised devices.
     * newTag picks the mode: 1 changes only the local flag, 3 changes only status, and any other
     * value rewrites both. The afterDeviceId argument is not read.
     */
    public void localDeviceQuery(List<HomeDeviceSectionData> deviceDatas, int newTag, String afterDeviceId) {
        if (deviceDatas == null || deviceDatas.size() <= 0) {
            return;
        }
        List<DevDTO> localAuthedDeviceList = null;
        if (newTag != 1&&newTag!=3) {
            localControl = true;
        } else {
            localControl = false;
        }
        // The SDK returns an org.json array; when it is non-null it is serialised and parsed by
        // fastjson into DevDTO objects.
        org.json.JSONArray localAuthedDeviceDataList = DeviceManager.getInstance().getLocalAuthedDeviceDataList();
        if (!TextUtils.isEmpty(String.valueOf(localAuthedDeviceDataList)) && localAuthedDeviceDataList != null) {
            localAuthedDeviceList = JSON.parseArray(localAuthedDeviceDataList.toString(), DevDTO.class);
        }
        if (localControl) {
            Iterator<HomeDeviceSectionData> iterator = deviceDatas.iterator();
            while (iterator.hasNext()) {
                HomeDeviceSectionData sectionData = iterator.next();
                if (!sectionData.isHeader) {
                    if (sectionData.t == null) {
                        continue;
                    }
                    if (sectionData.t instanceof DeviceData) {
                        DeviceData deviceData = (DeviceData) sectionData.t;
                        // Comble type 0 is treated as not yet known and filled in from
                        // CombloAndBleQuerUtils; a non-zero type is kept.
                        if (deviceData.getCombleDeviceType() == 0) {
                            deviceData.setCombleDeviceType(CombloAndBleQuerUtils.getInstance().querDeviceCombloType(deviceData.getIotId()));

                        }
                        // Default for a device missing from the local list; only a matching DevDTO
                        // with status 1 changes the outcome below.
                        int status = 3;
                        if (localAuthedDeviceList != null && localAuthedDeviceList.size() > 0) {
                            ALog.d(TAG, "localAuthedDeviceList!=null");
                            Iterator<DevDTO> it = localAuthedDeviceList.iterator();
                            while (it.hasNext()) {
                                DevDTO authedDeviceDTO = it.next();
                                // iotIds are matched case-insensitively, and the first match wins.
                                if (authedDeviceDTO != null && !TextUtils.isEmpty(deviceData.getIotId()) && deviceData.getIotId().equalsIgnoreCase(authedDeviceDTO.iotId)) {
                                    ALog.d(TAG, "本地发现的设备中找到了对应的设备 对齐本地设备状态");
                                    status = authedDeviceDTO.status;
                                    break;
                                }
                            }
                        }

                        // A locally found device still counts as unreachable if its basic data
                        // carries breezeReset true: status becomes 3 and local-online false. With
                        // breezeReset false or absent it becomes status 1 and local-online true.
                        if (status == 1) {
                            DeviceBasicData deviceBasicData = DeviceManager.getInstance().getDeviceBasicData(deviceData.getProductKey()+deviceData.getDeviceName());
                            if(deviceBasicData!=null && deviceBasicData.extraData!=null && deviceBasicData.extraData.containsKey("breezeReset")){
                                boolean breezeReset = (boolean) deviceBasicData.extraData.get("breezeReset");
                                ALog.d(TAG,"breezeReset->"+breezeReset+" iotid->"+deviceData.getIotId());
                                if(breezeReset){
                                    deviceData.setStatus(3);
                                    deviceData.setLocalOnline(false);
                                }else{
                                    deviceData.setStatus(1);
                                    deviceData.setLocalOnline(true);
                                }
                            }else{
                                deviceData.setStatus(1);
                                deviceData.setLocalOnline(true);
                            }


                        } else {
                            // For a device not confirmed locally, only status 1 is changed, to 3
                            // with local-online false; any other status is left as it is. A row
                            // with status 1 that is missing from the local list therefore ends
                            // with status 3.
                            if (deviceData.getStatus() == 1) {
                                deviceData.setStatus(3);
                                deviceData.setLocalOnline(false);
                            }
                        }

                    } else {
                        continue;
                    }

                } else {
                    continue;
                }
            }

        } else if (newTag == 1) {
            // Tag 1 keeps each row's status as it is and sets only the local-online flag, using
            // the same lookup and breezeReset rule as above.
            Iterator<HomeDeviceSectionData> iterator = deviceDatas.iterator();
            while (iterator.hasNext()) {
                HomeDeviceSectionData sectionData = iterator.next();
                if (!sectionData.isHeader) {
                    if (sectionData.t == null) {
                        continue;
                    }
                    if (sectionData.t instanceof DeviceData) {
                        DeviceData deviceData = (DeviceData) sectionData.t;
                        if (deviceData.getStatus() == 3) {
                            deviceData.setStatus(3);
                        } else if (deviceData.getStatus() == 1) {
                            deviceData.setStatus(1);
                        }

                        if (deviceData.getCombleDeviceType() == 0) {
                            deviceData.setCombleDeviceType(CombloAndBleQuerUtils.getInstance().querDeviceCombloType(deviceData.getIotId()));

                        }
                        int status = 3;

                        if (localAuthedDeviceList != null && localAuthedDeviceList.size() > 0) {
                            ALog.d(TAG, "localAuthedDeviceList!=null");
                            Iterator<DevDTO> it = localAuthedDeviceList.iterator();
                            while (it.hasNext()) {
                                DevDTO authedDeviceDTO = it.next();
                                if (authedDeviceDTO != null && !TextUtils.isEmpty(deviceData.getIotId()) && deviceData.getIotId().equalsIgnoreCase(authedDeviceDTO.iotId)) {
                                    ALog.d(TAG, "本地发现的设备中找到了对应的设备 对齐本地设备状态");
                                    status = authedDeviceDTO.status;
                                    break;
                                }
                            }
                        }

                        if (status == 1) {
                            DeviceBasicData deviceBasicData = DeviceManager.getInstance().getDeviceBasicData(deviceData.getProductKey()+deviceData.getDeviceName());
                            if(deviceBasicData!=null && deviceBasicData.extraData!=null && deviceBasicData.extraData.containsKey("breezeReset")){
                                boolean breezeReset = (boolean) deviceBasicData.extraData.get("breezeReset");
                                ALog.d(TAG,"breezeReset->"+breezeReset+" iotid->"+deviceData.getIotId());
                                if(!breezeReset){
                                    deviceData.setLocalOnline(true);

                                }else{
                                    deviceData.setLocalOnline(false);
                                }
                            }else{
                                deviceData.setLocalOnline(true);
                            }


                        } else {
                            if (deviceData.getStatus() == 1) {
                                deviceData.setLocalOnline(false);

                            }
                        }

                        if (deviceData.getStatus() != 1) {
                            deviceData.isLocalOnline();
                        }

                    } else {
                        continue;
                    }

                } else {
                    continue;
                }
            }

        } else if (newTag == 3) {
            // Tag 3 does no local lookup: every row with status 1 is set to 3, and local-online
            // flags are not touched.
            Iterator<HomeDeviceSectionData> iterator = deviceDatas.iterator();
            while (iterator.hasNext()) {
                HomeDeviceSectionData sectionData = iterator.next();
                if (!sectionData.isHeader) {
                    if (sectionData.t == null) {
                        continue;
                    }
                    if (sectionData.t instanceof DeviceData) {
                        DeviceData deviceData = (DeviceData) sectionData.t;

                        if (deviceData.getCombleDeviceType() == 0) {
                            deviceData.setCombleDeviceType(CombloAndBleQuerUtils.getInstance().querDeviceCombloType(deviceData.getIotId()));

                        }

                        if(deviceData.getStatus()==1){
                            deviceData.setStatus(3);
                        }else if (deviceData.getStatus()==3){
                            deviceData.setStatus(3);
                        }

                    } else {
                        continue;
                    }

                } else {
                    continue;
                }
            }

        }


    }

    @Override
    public void turnOnDevice(TurnOnDeviceRequest turnOnDeviceRequest, final IPanelCallback iPanelCallback) {
        // Delegates with value 1; turnOffDevice below passes 0.
        controlDeviceSwtich(turnOnDeviceRequest, 1, iPanelCallback);
    }

    @Override
    public void turnOffDevice(TurnOffDeviceRequest turnOffDeviceRequest, final IPanelCallback iPanelCallback) {
        controlDeviceSwtich(turnOffDeviceRequest, 0, iPanelCallback);
    }

    @Override
    public void createTabl(List<DeviceData> deviceList) {
        if (deviceList != null && deviceList.size() > 0) {
            for (DeviceData tempDeviceData : deviceList) {
                createTablImp(tempDeviceData);
            }
        }
    }

    /**
     * 创建桌面快捷方式
     *
     * @param deviceData
     */
    private void createTablImp(final DeviceData deviceData) {
        // An existing shortcut for this iotId only produces a toast; no second shortcut is built.
        if (BoneShortcutHelper.getInstance().exists(AApplication.getInstance(), deviceData.getIotId())) {
            if (view != null && view.get() != null) {
                view.get().showToast(AApplication.getInstance().getString(R.string.device_added_desktop_not_again));
            }
            return;
        }
        final PackageManager packageManager = AApplication.getInstance().getPackageManager();
        // The app's launcher icon width is used as the target size, so the device image is loaded
        // as a square bitmap of that many pixels on each side.
        Drawable drawable = AApplication.getInstance().getApplicationInfo().loadIcon(packageManager);
        int iconW = drawable.getIntrinsicWidth();
        Glide.with(AApplication.getInstance())
                .asBitmap()
                .load(deviceData.getProductImage())
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                        try {
                            // The label is the nickname when one is set, otherwise the product
                            // name.
                            String tempName = deviceData.getProductName();
                            if (!TextUtils.isEmpty(deviceData.getNickName())) {
                                tempName = deviceData.getNickName();
                            }
                            if (view != null && view.get() != null) {

                                // The view receives the product key and the built shortcut and
                                // shows its own confirmation dialog; the shortcut is not installed
                                // here.
                                view.get().showShortcutDialog(deviceData.getProductKey(),BoneShortcut.newBuilder(deviceData.getIotId()) // tab id
                                        .setIcon(resource) // tab icon
                                        .setLable(tempName) // tab label
                                        .build());

                            }
                            ALog.d(TAG, "create tab over");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                }).submit(iconW, iconW);
    }

    /**
     * Registers every device row with the data center; a null or empty list clears the data center
     * instead, so it ends up empty to match an empty home.
     */
    public void addDeviceCenter(List<HomeDeviceSectionData> list) {
        if (list == null || list.size() == 0) {
            ALog.d(TAG, "home not device clear");
            DeviceDataCenter.getDeviceDataCenter().clearAllDevice();
            return;
        }
        for (HomeDeviceSectionData sectionData : list) {
            if (sectionData == null) {
                continue;
            }
            if (sectionData.isHeader) {
                continue;
            }
            if (!(sectionData.t instanceof DeviceData)) {
                continue;
            }
            // Null rows, header rows and items that are not DeviceData are skipped.
            DeviceDataCenter.getDeviceDataCenter().addDevice((DeviceData) sectionData.t, true);
        }
    }

    // 查询控制组的本地状态，按状态提示或打开控制组面板
    private void deviceControlGroupLocalState(final DeviceControlGroupData controlGroupData) {
        // Queries the group's local state and acts on groupLocalStatus: 1 shows a partly-offline
        // toast and then opens the panel, 2 shows an offline toast without opening it, and any
        // other value opens it. Missing or empty data also opens the panel, while data lacking a
        // "data" object does nothing.
        new PanelGroup(controlGroupData.getElementId()).getLocalState(new IPanelCallback() {
            @Override
            public void onComplete(boolean b, @Nullable Object data) {
                if (data == null || TextUtils.isEmpty(data.toString())) {
                    ALog.d(TAG, "data->null");
                    // The SDK callback may run off the main thread, so each view action is posted
                    // to the UI thread and rechecks that the view is still attached.
                    ThreadTools.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null && view.get() != null) {
                                openControlGruopPanel(controlGroupData);
                            }
                        }
                    });
                    return;
                }
                JSONObject result = JSON.parseObject(data.toString());
                if (result.getJSONObject("data") == null) {
                    return;
                }
                int groupLocalStatus = result.getJSONObject("data").getInteger("groupLocalStatus");
                ALog.d(TAG, "groupLocalStatus=" + groupLocalStatus);
                if (groupLocalStatus == 1) {
                    ThreadTools.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null && view.get() != null) {
                                view.get().showToast(AApplication.getInstance().getString(R.string.control_group_status_some_offline));
                                openControlGruopPanel(controlGroupData);
                            }
                        }
                    });
                } else if (groupLocalStatus == 2) {
                    ThreadTools.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null && view.get() != null) {
                                view.get().showToast(AApplication.getInstance().getString(R.string.device_group_offline_tip));
                            }
                        }
                    });
                } else {
                    ThreadTools.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null && view.get() != null) {
                                openControlGruopPanel(controlGroupData);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Opens the control group through its master device's route, with the group id and the current
     * home id added to the options.
     */
    private void openControlGruopPanel(DeviceControlGroupData controlGroupData) {
        Bundle options = new Bundle();
        options.putString("iotId", controlGroupData.getMasterDeviceIotId());
        options.putString("controlGroupId", controlGroupData.getElementId());
        options.putString("homeId", homeID);
        String url = "link://router/" + controlGroupData.getProductKey();
        preStartDevicePanel(url, options, controlGroupData.getMasterDeviceIotId());
    }

    @Override
    public void startDevicePanel(final DeviceData deviceData) {
        ALog.d(TAG, "startDevicePanel iotId:" + deviceData.getIotId());
        FloatWindowHelper.getInstance(AApplication.getInstance()).start();
        if ("NET_BT".equalsIgnoreCase(deviceData.getNetType())) {
            ThreadPool.DefaultThreadPool.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            ALog.d(TAG, "breeze device start enter details page, iotId: " + deviceData.getIotId() + "    pk: " + deviceData.getProductKey());
                            Bundle options = new Bundle();
                            options.putString("iotId", deviceData.getIotId());
                            String url = "link://router/" + deviceData.getProductKey();
                            preStartDevicePanel(url, options, deviceData.getIotId());
                        }
                    });
                }
            });
        } else {
            if(TextUtils.isEmpty(deviceData.getPanelPageRouterUrl())){
                ALog.d(TAG, "device start enter details page, iotId: " + deviceData.getIotId() + "    pk: " + deviceData.getProductKey());
                Bundle options = new Bundle();
                options.putString("iotId", deviceData.getIotId());
                String url = "link://router/" + deviceData.getProductKey();
                preStartDevicePanel(url, options, deviceData.getIotId());
            }else{
                ALog.e(TAG,"deviceData.getPageRouterUrl():"+deviceData.getPanelPageRouterUrl()+"      "+JSON.toJSONString(deviceData));
                // The router URL is lowercased and appended to a fixed base URI, so a router URL
                // "Camera/Live" becomes the path "camera/live".
                Intent intent = new Intent("com.aliyun.iot.ilop.ipc.action.navigation", Uri.parse("https://com.aliyun.iot.ilop/"+deviceData.getPanelPageRouterUrl().toLowerCase()));
                intent.putExtra("iotId", deviceData.getIotId());
                if(TextUtils.isEmpty(deviceData.getNickName())){
                    intent.putExtra("iotTitle", deviceData.getProductName());
                }else{
                    intent.putExtra("iotTitle", deviceData.getNickName());
                }
                intent.putExtra("productKey", deviceData.getProductKey());
                // Checks that some activity handles the intent; if none does, the method returns
                // quietly instead of asking the view to start an unresolvable intent.
                List<ResolveInfo> resolveInfos = AApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0);
                if(resolveInfos.isEmpty()){
                    return;
                }
                if(view!=null && view.get()!=null){
                    view.get().gotoActivity(intent);
                }

            }

        }
    }

    /**
     * Refreshes the device shadow, opens the panel through the view, then in the background makes
     * sure the panel device is initialised and its properties cached. Neither the shadow refresh
     * nor the caching is awaited, so the panel opens without waiting for them.
     */
    private void preStartDevicePanel(String url, Bundle options, String s) {
        final String iotId = s;
//        提前更新下设备影子
        UpdateParam param = new UpdateParam();
        // Refreshes every shadow field except Wi-Fi status.
        param.updateType = TmpEnum.DeviceShadowUpdateType.UPDATE_OPTION_ALL_TYPE_EXCEPT_WIFISTATUS;
        DeviceShadowMgr.getInstance().refreshDeviceShadow(iotId, param, new IProcessListener() {
            @Override
            public void onSuccess(Object o) {
                ALog.d(TAG, "DeviceShadowMgr.getInstance().refreshDeviceShadow Object: " + GsonUtils.toJson(o));
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                ALog.d(TAG, "DeviceShadowMgr.getInstance().refreshDeviceShadow ErrorInfo: " + GsonUtils.toJson(errorInfo));
            }
        });

        if (view != null && view.get() != null) {
            ALog.d("BoneKit", "click device、url = " + url + " 、 options = " + options.toString());
            view.get().openDevicePanel(iotId, url, options);
        }
        ThreadPool.DefaultThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                ALog.d(TAG, "getPanelDevice iotId:" + iotId);
                final PanelDevice fPd = DeviceDataCenter.getDeviceDataCenter().getPanelDeviceForIotID(iotId);
                if (fPd == null) {
                    ALog.d(TAG, "pre start panel Device Center null");
                    return;
                }
                // An initialised device caches its properties at once; otherwise it is initialised
                // with the application context and caches in the init callback, whatever the init
                // result.
                if (fPd.isInit()) {
                    fPd.cacheProperties(new IPanelCallback() {
                        @Override
                        public void onComplete(boolean b, Object data) {
                            if (data != null) {
                                ALog.d(TAG, "--耗时操作检查--" + "boolean：" + b + "--对象--" + JSON.toJSONString(data));
                            }
                        }
                    }, null);
                } else {
                    fPd.init(AApplication.getInstance().getApplicationContext(), new IPanelCallback() {
                        @Override
                        public void onComplete(boolean b, Object o) {
                            fPd.cacheProperties(new IPanelCallback() {
                                @Override
                                public void onComplete(boolean b, Object data) {
                                    if (data != null) {
                                        ALog.d(TAG, "--耗时操作检查--" + "boolean：" + b + "--对象--" + JSON.toJSONString(data));
                                    }
                                }
                            }, null);
                        }
                    });
                }
            }
        });
    }


    @Override
    public boolean onLoadMore() {
        if (homeDeviceList == null || loadMoreDoing) {
            return false;
        }
        int count = homeDeviceList.size();
        if (isDevcieHeaderBuild) {
            ALog.d(TAG, "isDevcieHeaderBuild=ture count-1");
            count -= 1;
        }
        if (isShareHeaderBuild) {
            ALog.d(TAG, "isShareHeaderBuild=ture count-1");
            count -= 1;
        }
        if (count < (shareTotalCount + homeDeviceTotalCount)) {
            doLoadMore();
            return true;
        }
        return false;
    }

    /**
     * Writes homeDeviceTotalCount into the first "DEVICE" header row and redraws just that row.
     */
    private void upDataDeviceHeader() {
        if (homeDeviceList != null && homeDeviceList.size() > 0) {
            for (int i = 0; i < homeDeviceList.size(); i++) {
                if (homeDeviceList.get(i).isHeader) {
                    if ("DEVICE".equals(homeDeviceList.get(i).header)) {

                        homeDeviceList.get(i).setDeviceCnt(homeDeviceTotalCount);
                        if (view != null && view.get() != null) {
                            view.get().updateDeviceItem(i);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Writes shareTotalCount into the first "SHARED" header row and redraws just that row.
     */
    private void upDataShareHeader() {
        if (homeDeviceList != null && homeDeviceList.size() > 0) {
            for (int i = 0; i < homeDeviceList.size(); i++) {
                if (homeDeviceList.get(i).isHeader) {
                    if ("SHARED".equals(homeDeviceList.get(i).header)) {
                        homeDeviceList.get(i).setDeviceCnt(shareTotalCount);
                        if (view != null && view.get() != null) {
                            view.get().updateDeviceItem(i);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Called after removals: with no shared devices left the shared header and rows are cleared,
     * then each header whose count is still positive is rewritten with that count.
     */
    private void removeUpDataHeader() {
        if (shareTotalCount==0){
            initOrCleanList(1);
        }
        if (shareTotalCount + homeDeviceTotalCount != 0) {
            if (homeDeviceTotalCount > 0) {
                upDataDeviceHeader();
            }
            if (shareTotalCount > 0) {
                upDataShareHeader();
            }
        }
    }

    @Override
    public void updateDeviceStatus(final String iotId, final int status) {
        boolean isUpView = false;
        int position = 0;
        Iterator<HomeDeviceSectionData> iterator = homeDeviceList.iterator();
        while (iterator.hasNext()) {
            HomeDeviceSectionData sectionData = iterator.next();
            if (!sectionData.isHeader && sectionData.t instanceof DeviceData) {
                DeviceData tem = (DeviceData) sectionData.t;
                if (!TextUtils.isEmpty(tem.getIotId()) && tem.getIotId().equalsIgnoreCase(iotId)) {
                    // Local-online is recomputed from the device manager cache only when the
                    // status changes to something other than 1; a change to 1 leaves the flag as
                    // it was.
                    if (tem.getStatus() != status) {
                        if (status != 1) {
                            final DeviceBasicData deviceBasicData = DeviceManager.getInstance().getDeviceBasicData(TextHelper.combineStr(tem.getProductKey(), tem.getDeviceName()));
                            if (deviceBasicData != null) {
                                ALog.d(TAG, "iotid->" + tem.getIotId() + " local onlie");
                                tem.setLocalOnline(true);
                            } else {
                                ALog.d(TAG, "iotid->" + tem.getIotId() + " local offonlie");
                                tem.setLocalOnline(false);
                            }
                        }

                        tem.setStatus(status);
                    }
                    // A found row is redrawn even when its status was already equal to the new
                    // one.
                    isUpView = true;
                    break;
                }
            }
            position++;
        }
        if (isUpView) {
            final int finalPosition = position;
            ThreadTools.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (view != null && view.get() != null) {
                        view.get().updateDeviceItem(finalPosition);
                    }
                }
            });
        }
    }

    @Override
    public void updateDeviceLocalStatus(DeviceData deviceData) {
        boolean isUpView = false;
        int position = 0;
        Iterator<HomeDeviceSectionData> iterator = homeDeviceList.iterator();
        while (iterator.hasNext()) {
            HomeDeviceSectionData sectionData = iterator.next();
            if (!sectionData.isHeader && sectionData.t instanceof DeviceData) {
                DeviceData tem = (DeviceData) sectionData.t;
                if (!TextUtils.isEmpty(tem.getIotId()) && tem.getIotId().equalsIgnoreCase(deviceData.getIotId())
                        && tem.isLocalOnline() != deviceData.isLocalOnline()) {
                    tem.setLocalOnline(deviceData.isLocalOnline());

                    isUpView = true;
                    break;
                }
            }
            position++;
        }
        if (isUpView) {
            final int finalPosition = position;
            ThreadTools.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (view != null && view.get() != null) {
                        view.get().updateDeviceItem(finalPosition);
                    }
                }
            });
        }
    }

    @Override
    public synchronized void updateDeviceSwitchValue(String iotId, List<BaseDevicePropertyModel> list) {
        boolean isNeedUpdataView = false;
        int position = 0;
        Iterator<HomeDeviceSectionData> iterator = homeDeviceList.iterator();
        while (iterator.hasNext()) {
            HomeDeviceSectionData sectionData = iterator.next();
            if (!sectionData.isHeader && sectionData.t instanceof DeviceData) {
                DeviceData homeDevice = (DeviceData) sectionData.t;
                if (!TextUtils.isEmpty(homeDevice.getIotId()) && homeDevice.getIotId().equalsIgnoreCase(iotId)) {
                    homeDevice.setPropertyList(list);
                    isNeedUpdataView = true;
                    break;
                }
            }
            position++;
        }

        ALog.d(TAG, "isNeedUpdataView = " + isNeedUpdataView);
        if (isNeedUpdataView) {
            final int tempPosition = position;
            ThreadTools.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (view != null && view.get() != null) {
                        ILog.d(TAG, "updateDeviceSwitchValue viewPosition=" + tempPosition);
                        view.get().updateDeviceItem(tempPosition);
                    }
                }
            });
        }
    }

    @Override
    public void boneUpdataDeviceName(String iotid, String nickName) {
        // A throwaway DeviceData carries only the iotId so the nickname change can reuse
        // upDataDeviceNickName.
        DeviceData deviceData = new DeviceData();
        deviceData.setIotId(iotid);
        upDataDeviceNickName(deviceData, nickName);

    }

    /**
     * Renames only the first row whose iotId equals the given one exactly, case included; the view
     * is not redrawn here.
     */
    public void upDataDeviceNickName(DeviceData deviceData, String nickName) {
        Iterator<HomeDeviceSectionData> iterator = homeDeviceList.iterator();
        while (iterator.hasNext()) {
            HomeDeviceSectionData sectionData = iterator.next();
            if (sectionData.isHeader) {
                continue;
            }
            if (!(sectionData.t instanceof DeviceData)) {
                continue;
            }
            BaseDeviceModel device = sectionData.t;
            if (device == null) {
                continue;
            }
            if (TextUtils.isEmpty(device.getIotId())) {
                continue;
            }
            if (device.getIotId().equals(deviceData.getIotId())) {
                device.setNickName(nickName);
                break;
            }
        }
    }

    /**
     * Decrements and reports whether this was the last outstanding sub-device callback; success
     * and failure callbacks both call it, so the batch finishes either way.
     */
    private boolean judgeDeleteAllDeviceList() {
        int count = mDeleteCount.decrementAndGet();
        return count == 0;
    }

    @Override
    public void delDeviceList(List<DeviceData> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        if (view == null || view.get() == null) {
            return;
        }

        if (!NetworkUtils.isNetworkConnected()) {
            view.get().showToast(
                    AApplication.getInstance().getResources().getString(R.string.component_network_exception));
            return;
        }
        boolean showToastTag = false;
        // Only a single-device deletion shows a sub-device failure message; when several are
        // selected, sub-device failure messages are not shown.
        if (list.size() == 1) {
            showToastTag = true;
        }

        // The counter is sized to the sub-devices only, since the devices that go to the batch
        // unbind never decrement it.
        int subDeviceCount = 0;
        for (DeviceData item : list) {
            if (isSubDevice(item)) {
                subDeviceCount++;
            }
        }
        // Created on first use and reset on later calls, so all callbacks from one call count down
        // the same counter.
        if (mDeleteCount == null) {
            mDeleteCount = new AtomicInteger(subDeviceCount);
        } else {
            mDeleteCount.set(subDeviceCount);
        }
        final List<DeviceData> deleteDeviceList = new ArrayList<>();
        List<DeviceData> normalDeviceList = new ArrayList<>();
        final boolean needErrorToast = showToastTag;
        for (int i = 0; i < list.size(); i++) {
            final DeviceData deviceData = list.get(i);
            if (isSubDevice(deviceData)) {
                ILog.d(TAG, "SubDeviceUnBindRequest");
                IHomeModule homeModule = ModuleManager.getInstance().getModule(IHomeModule.class);
                if (homeModule != null) {
                    homeModule.unBindSubDevice(homeID, deviceData.getProductKey(), deviceData.getDeviceName(), new ApiCallBack() {
                        @Override
                        public void onSuccess(Object object) {
                            ILog.d(TAG, "SubDeviceUnBindRequest");
                            // Successful unbinds are collected here, and only these are removed
                            // from the list when the last callback arrives. With three sub-devices
                            // where the second fails and callbacks arrive in order, the counter
                            // goes 3, 2, 1, 0 and the third callback removes the two that
                            // succeeded.
                            deleteDeviceList.add(deviceData);
                            if (judgeDeleteAllDeviceList()) {
                                removeDevice(deleteDeviceList);
                                if (view != null && view.get() != null) {
                                    view.get().delDeviceSuccess();
                                }
                            }
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            // A failure on the last callback still removes the earlier successes,
                            // but delDeviceSuccess is called only when the last callback is a
                            // success.
                            if (judgeDeleteAllDeviceList()) {
                                removeDevice(deleteDeviceList);
                                if (view != null && view.get() != null) {
                                    if (needErrorToast) {
                                        view.get().showToast(msg);
                                    }
                                }
                            }

                        }
                    });
                }
            } else {
                normalDeviceList.add(deviceData);
            }
        }
        // Sent right after the sub-device requests are issued, without waiting for their results.
        requestDeleteNormalDevice(normalDeviceList);

    }

    /**
     * A device counts as a sub-device when its net type is NET_ZIGBEE or NET_OTHER, in any case,
     * and its role is not "SHARED"; shared devices go to the batch unbind.
     */
    private static boolean isSubDevice(DeviceData deviceData) {
        boolean isBleOrLan = "NET_ZIGBEE"
                .equalsIgnoreCase(deviceData.getNetType())
                || "NET_OTHER"
                .equalsIgnoreCase(deviceData.getNetType());
        if ("SHARED".equals(deviceData.getMyRole()))
            isBleOrLan = false;
        return isBleOrLan;
    }

    /**
     * Builds one batch unbind request for all given devices, each with unbindSubDevice true and
     * its own homeId, and sends nothing when the list is empty.
     */
    private void requestDeleteNormalDevice(List<DeviceData> deviceDataList) {
        ALog.i(TAG, "begin request unbind = " + deviceDataList);
        if (deviceDataList.size() == 0) {
            return;
        }

        JSONArray requestArray = new JSONArray();
        for (DeviceData deviceData : deviceDataList) {
            JSONObject deviceObject = new JSONObject();
            deviceObject.put("iotId", deviceData.getIotId());
            deviceObject.put("unbindSubDevice", true);
            deviceObject.put("homeId", deviceData.getHomeId());
            requestArray.add(deviceObject);
        }

        IHomeModule homeModule = ModuleManager.getInstance().getModule(IHomeModule.class);
        if (homeModule != null) {
            homeModule.unBindBatchDevice(requestArray, new ApiCallBack<UnBindBatchResultModel>() {
                @Override
                public void onSuccess(UnBindBatchResultModel model) {
                    if (model == null) {
                        return;
                    }
                    if (judgeViewNull()) {
                        return;
                    }
                    // Only the first failure message is shown, however many devices failed;
                    // success handling below continues either way.
                    if (model.getFailedList().size() > 0) {
                        UnBindBatchResultModel.failedListBean temp = model.getFailedList().get(0);
                        view.get().showToast(temp.getMessage());
                    }

                    // Mesh teardown runs only for entries whose mesh info maps back to a requested
                    // device by its device name. Either way editing ends and the list reloads.
                    if (model.getMeshNodeInfoList().size() > 0) {
                        // Each mesh entry's MAC is matched against a requested device's device
                        // name; unmatched entries are dropped, so only requested devices reach
                        // mesh removal.
                        Map<DeviceData, UnBindBatchResultModel.MeshNodeInfoListBean> map = new HashMap<>();
                        List<DeviceData> tempDeviceDatas = new ArrayList<>();
                        for (UnBindBatchResultModel.MeshNodeInfoListBean meshNodeInfoListBean : model.getMeshNodeInfoList()) {
                            DeviceData deviceData = findDeviceDataByMac(meshNodeInfoListBean.getMac(), deviceDataList);
                            if (deviceData == null) {
                                continue;
                            }
                            tempDeviceDatas.add(deviceData);
                            map.put(deviceData, meshNodeInfoListBean);
                        }

                        // Mesh teardown runs on a pool thread, so delDeviceSuccess is called
                        // before it finishes.
                        allRemove(map);
                        view.get().delDeviceSuccess();
                    } else {
                        view.get().delDeviceSuccess();
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    if (judgeViewNull()) {
                        return;
                    }
                    view.get().dissmissEditDialog();
                    view.get().showToast(msg);
                }
            });
        }
    }

    private boolean judgeViewNull() {
        if (view == null || view.get() == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares the MAC with each device name using exact, case-sensitive TextUtils.equals and
     * returns the first match; an empty MAC or list gives null.
     */
    public DeviceData findDeviceDataByMac(String mac, List<DeviceData> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        for (DeviceData deviceData : list) {
            if (TextUtils.equals(mac, deviceData.getDeviceName())) {
                return deviceData;
            }
        }
        return null;
    }

    /**
     * 判断是否是网关代理的节点
     *
     * @param macAddress       删除mac地址
     * @param proxyNodeAddress 代理节点地址
     * @return
     */
    private boolean isProxyNodeAddress(String macAddress, List<String> proxyNodeAddress) {
        for (String address : proxyNodeAddress) {
            // Colons are stripped from the proxy address and the result compared
            // case-insensitively, so "AA:BB:CC:DD:EE:FF" matches a device name "aabbccddeeff".
            if (macAddress.equalsIgnoreCase(address.replaceAll(":", ""))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hands the map to the default thread pool; the monitor is held only while submitting, not
     * while removeMode runs.
     */
    private synchronized void allRemove(final Map<DeviceData, UnBindBatchResultModel.MeshNodeInfoListBean> deviceDatas) {
        ThreadPool.DefaultThreadPool.getInstance()
                .submit(() -> removeMode(deviceDatas));
    }

    /**
     * For each unbound BLE mesh device, owned ones (role empty or "OWNED") are reset as mesh nodes
     * with the device key, net key index and unicast address the server returned, and shared ones
     * trigger an unbind broadcast. Owned devices that match a proxy node address are held back and
     * reset after all others.
     */
    public void removeMode(Map<DeviceData, UnBindBatchResultModel.MeshNodeInfoListBean> deviceDataList) {
        ALog.d(TAG, "removeMode() called with: deviceDataList = ["
                + deviceDataList.size() + "]");
        List<DeviceData> proxyNodeList = new ArrayList<>();
        // The proxy list combines every proxy node address the mesh manager reports with its
        // single current proxy address, starting from an empty list when none are reported.
        List<String> proxyNodeAddressList = TgMeshManager.getInstance().getProxyNodeAddresses();
        if (proxyNodeAddressList == null) {
            proxyNodeAddressList = new ArrayList<>();
        }
        String proxyNodeAddress = TgMeshManager.getInstance().getProxyNodeAddress();
        proxyNodeAddressList.add(proxyNodeAddress);

        Set<DeviceData> devices = deviceDataList.keySet();
        for (DeviceData deviceData : devices) {
            ALog.d(TAG, "removeMode: ="
                    + deviceData.getNetType()
                    + ", deviceData.getProtocol()="
                    + deviceData.getProtocol());
            // Only devices whose net type is exactly NET_BT and whose protocol is exactly
            // "ble-mesh" get any mesh handling.
            if ("NET_BT".equals(deviceData.getNetType()) && "ble-mesh".equals(deviceData.getProtocol())) {
                ALog.d(TAG, "delete MeshNode");
                if (TextUtils.isEmpty(deviceData.getMyRole()) || "OWNED".equals(deviceData.getMyRole())) {
                    UnBindBatchResultModel.MeshNodeInfoListBean meshNodeInfoListBean = deviceDataList.get(deviceData);
                    if (isProxyNodeAddress(deviceData.getDeviceName(), proxyNodeAddressList)) {
                        //如果是当前代理的节点，放到最后解绑
                        proxyNodeList.add(deviceData);
                        ALog.i(TAG, "removeMode: 找到proxy节点, 放到最后 其中 iotId : " + deviceData.getIotId());
                        continue;
                    }
                    String deviceKey = meshNodeInfoListBean.getDeviceKey();
                    int netKeyIndex = meshNodeInfoListBean.getNetKeyIndex();
                    int unicastAddress = meshNodeInfoListBean.getPrimaryUnicastAddress();
                    // The device is dropped from the mesh manager's records before the node reset
                    // is issued.
                    MeshManager.getInstance().removeDevice(deviceData.getIotId());
                    TgMeshManager.getInstance().removeNodeAfterUnbind(deviceKey, netKeyIndex, unicastAddress);
                    ALog.i(TAG, "removeMode: reset mesh node , iotId : " + deviceData.getIotId() + ", unicastAddress : " + unicastAddress);
                }
                // Shared devices are not reset; a broadcast carrying the iotId announces that the
                // share was unbound, sent only when an IoT context is available.
                if ("SHARED".equals(deviceData.getMyRole()) && null != SDKHelper.getIotContext()) {
                    Bundle extras = new Bundle();
                    extras.putString("iotId", deviceData.getIotId());
                    BroadcastHelper.sendBroadcast(SDKHelper.getIotContext(), "com.aliyun.iot.ilop.unbind.share.device", extras);
                }
            }
        }

        // Proxy nodes are reset last, in the order they were found, with the same steps used for
        // the other nodes.
        for (DeviceData deviceData : proxyNodeList) {
            UnBindBatchResultModel.MeshNodeInfoListBean meshNodeInfoListBean = deviceDataList.get(deviceData);
            String deviceKey = meshNodeInfoListBean.getDeviceKey();
            int netKeyIndex = meshNodeInfoListBean.getNetKeyIndex();
            int unicastAddress = meshNodeInfoListBean.getPrimaryUnicastAddress();
            ALog.i(TAG, "removeMode: reset mesh  proxy node , iotId : " + deviceData.getIotId() + ", unicastAddress : " + unicastAddress);
            MeshManager.getInstance().removeDevice(deviceData.getIotId());
            TgMeshManager.getInstance().removeNodeAfterUnbind(deviceKey, netKeyIndex, unicastAddress);
        }

    }
}

/*
 * Builds the device list for the all-devices tab in two stages: shared devices are requested page
 * by page first, and once every shared device is in the list the home's own devices are requested
 * from page one. Both kinds of response feed one sectioned list, homeDeviceList, where a SHARED
 * header and its devices come before a DEVICE header and its devices. The page counter,
 * loadMoreType, isRefresh and loadMoreDoing are shared by the request, success, failure and
 * load-more methods, and they decide which query a load-more sends and when a new one may start.
 * Row updates for BLE scan state, combined device type and device data find a row by iotId and
 * tell the view which position changed, while room ids of removed devices are gathered for one
 * sticky EventBus message.
 */
package com.aliyun.iot.ilop.page.device.home.alltab;

import android.text.TextUtils;

import com.alibaba.ailabs.tg.utils.ListUtils;
import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.alink.linksdk.tmp.data.deviceshadow.UpdateParam;
import com.aliyun.alink.linksdk.tmp.device.deviceshadow.DeviceShadowMgr;
import com.aliyun.alink.linksdk.tmp.listener.IProcessListener;
import com.aliyun.alink.linksdk.tmp.utils.ErrorInfo;
import com.aliyun.alink.linksdk.tmp.utils.TgMeshHelper;
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.datamanager.DataManager;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.home.callBack.CommonDeviceDataCallBack;
import com.aliyun.iot.ilop.page.device.home.callBack.CommonHomeDeviceCallBack;
import com.aliyun.iot.ilop.page.device.home.data.HomeDeviceSectionData;
import com.aliyun.iot.ilop.page.device.home.device.AbsDevicePresenter;
import com.aliyun.iot.ilop.page.device.home.device.UpDataDeviceListMessage;
import com.aliyun.iot.ilop.page.device.home.model.HomeManagerModel;
import com.aliyun.iot.ilop.page.device.utils.MeshDeviceHelper;
import com.aliyun.iot.modules.api.IUserDeviceModule;
import com.aliyun.iot.modules.api.device.response.ShareDeviceQueryResponse;
import com.aliyun.iot.modules.api.home.response.HomeDeviceListResponse;
import com.aliyun.iot.modules.api.model.HomeDeviceModel;
import com.aliyun.iot.modules.api.model.ShareDeviceModue;
import com.aliyun.iot.modules.base.ModuleManager;
import com.aliyun.iot.utils.DeviceListCallback;
import com.aliyun.iot.utils.NetworkUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the listener for both the shared-device and the home-device callback objects; each
 * request method registers this presenter on its callback before it queries.
 */
public class AllDeviceTabPresenter extends AbsDevicePresenter<AllDeviceTabContract.View> implements AllDeviceTabContract.Presenter, CommonHomeDeviceCallBack.CallBack, CommonDeviceDataCallBack.CallBack {
    public static final String TAG = "AllDeviceTabPresenter";
    /**
     * Page-one home device response, kept so delUpdateCatch can remove a deleted device from it
     * and store it again through DataManager.
     */
    public HomeDeviceListResponse homeDeviceResponse = null;
    /**
     * Page-one shared device response, edited and stored the same way for devices whose role is
     * SHARED.
     */
    public ShareDeviceQueryResponse deviceDataResponse = null;
    public CommonDeviceDataCallBack commonDeviceDataCallBack;
    /**
     * Set by homeAllDeviceQuery and cleared by a share or home response that is not strategy 3, or
     * by a failure; while it is true doLoadMore does nothing.
     */
    public boolean isRefresh = false;
    /**
     * List size after the last display, used as the start of the range passed to loadMoreData; it
     * is -1 until the first display.
     */
    public int oldLoadDeviceListCount = -1;


    public CommonHomeDeviceCallBack commonRoomDeviceCallBack;
    /**
     * Room ids of devices removed through removeDevice, held without duplicates until
     * updataRoomDeviceList posts them and clears the list.
     */
    public List<String> roomIds=new ArrayList<>();
    /**
     * Lets loadPageOneHomeDeviceList start the home query only once; homeAllDeviceQuery and a
     * page-one home response that is not strategy 3 reset it.
     */
    public boolean isAutoLoadHomeDeviceList = false;

    public AllDeviceTabPresenter(AllDeviceTabContract.View view) {
        super(view);
    }

    /**
     * Keeps the locally held first property value when the incoming copy of a device carries the
     * same update time. For each incoming device, doCheckItemTimestampEq finds its row, and when
     * the first property's latestUpdateMillis values match and the identifiers agree, the local
     * value replaces the incoming one. Example: local value 1 at 1000 ms and incoming value 0 at
     * 1000 ms make the incoming value 1; an incoming time of 1200 ms keeps 0.
     */
    private void checkAPIHomeDevcieSwitchTimestamp(List<DeviceData> deviceDatas) {
        if (deviceDatas != null && deviceDatas.size() > 0) {
            // With no local rows there is nothing to compare, so the incoming data stays as
            // received.
            if (this.homeDeviceList == null || this.homeDeviceList.size() <= 0) {
                return;
            }
            for (DeviceData deviceData : deviceDatas) {
                if (deviceData.getPropertyList() == null || deviceData.getPropertyList().size() <= 0) {
                    continue;
                }
                int[] eqResultIndex = doCheckItemTimestampEq(deviceData);
                ALog.d(TAG, "iotid->" + deviceData.getIotId() + " eq->" + eqResultIndex[0]
                        + " index->" + eqResultIndex[1]);
                if (eqResultIndex[0] == 1 && eqResultIndex[1] != -1) {
                    ALog.d(TAG, "chenge api data");
                    // Bounds check on the returned position before the row is read.
                    if (this.homeDeviceList.size() > eqResultIndex[1]) {
                        HomeDeviceSectionData localDevice = this.homeDeviceList.get(eqResultIndex[1]);
                        if (localDevice.isHeader) continue;
                        if (localDevice.t != null &&
                                localDevice.t.getPropertyList() != null &&
                                localDevice.t.getPropertyList().size() > 0
                                && localDevice.t.getPropertyList().get(0).getIdentifier().equals(
                                deviceData.getPropertyList().get(0).getIdentifier())) {
                            ALog.d(TAG, "updata api data");
                            deviceData.getPropertyList().get(0).setValue(localDevice.t.getPropertyList().get(0).getValue());
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a pair: slot 0 is 1 when the first property's timestamps are equal and 0 otherwise,
     * and slot 1 is the row index, or -1 when no device row with properties has the same iotId.
     * The loop does not stop at a match, so if rows are duplicated the last one decides.
     */
    private int[] doCheckItemTimestampEq(DeviceData deviceData) {
        int[] eqResultIndex = new int[]{0, -1};
        if (this.homeDeviceList != null && this.homeDeviceList.size() > 0 && deviceData != null) {
            if (deviceData.getPropertyList() == null || deviceData.getPropertyList().size() <= 0) {
                return eqResultIndex;
            }
            for (int i = 0; i < this.homeDeviceList.size(); i++) {
                HomeDeviceSectionData localDevice = this.homeDeviceList.get(i);
                if (localDevice.isHeader) continue;
                if (localDevice.t != null && localDevice.t instanceof DeviceData
                        && localDevice.t.getIotId().equals(deviceData.getIotId())) {
                    if (localDevice.t.getPropertyList() == null || localDevice.t.getPropertyList().size() <= 0) {
                        continue;
                    }
                    long localtimestamp = localDevice.t.getPropertyList().get(0).getLatestUpdateMillis();
                    long apiTimestamp = deviceData.getPropertyList().get(0).getLatestUpdateMillis();
                    ALog.d(TAG, "iotid->" + deviceData.getIotId() + " apidproper->" + deviceData.getPropertyList().get(0).getIdentifier()
                            + " localproper->" + localDevice.t.getPropertyList().get(0).getIdentifier()
                            + " apiTimestamp->" + apiTimestamp + " loctionTimestamp->" + localtimestamp);
                    // Only the first property on each side is compared; other properties play no
                    // part.
                    eqResultIndex[0] = (localtimestamp == apiTimestamp ? 1 : 0);
                    eqResultIndex[1] = i;
                }
            }
        }
        return eqResultIndex;
    }

    /**
     * Stores the strategy type on the callback before the query, so the callback carries it with
     * the response.
     */
    private void getRoomDeviceListData(String homeIdentity, int pageNo, int pageSize,
                                       CommonHomeDeviceCallBack commonRoomDeviceCallBack, int strategyType) {
        commonRoomDeviceCallBack.strategyType = strategyType;
        ALog.d(TAG, "getRoomDeviceListData pageNo == " + pageNo);
        HomeManagerModel.getInstance().userHomeDeviceQuery2(homeIdentity, pageNo, pageSize, commonRoomDeviceCallBack,
                strategyType);
    }

    /**
     * Starts the home device query from page one and switches load-more to home pages; the flag
     * blocks repeat calls from later share responses until it is reset.
     */
    private void loadPageOneHomeDeviceList() {
        if (!isAutoLoadHomeDeviceList) {
            loadMoreType = 1;
            isAutoLoadHomeDeviceList = true;
            pageNo = 1;
            roomDeviceQuery();
        }
    }

    /**
     * Asks DeviceShadowMgr to refresh each listed device's shadow for every update type except
     * Wi-Fi status, and ignores the results. Only the first ble-mesh device in the list is also
     * connected through TgMeshHelper, because isConnect stops any further connects.
     */
    private void refreshDeviceShadow(List<DeviceData> deviceDatas) {
        if (deviceDatas != null && deviceDatas.size() > 0) {
            ALog.d(TAG, "refreshDeviceShadow");
            //刷新设备影子状态，方便应用获取到最新的设备信息。
            boolean isConnect = false;
            for (int i = 0; i < deviceDatas.size(); i++) {
                UpdateParam param = new UpdateParam();
                if (deviceDatas.get(i) != null && "ble-mesh".equals(deviceDatas.get(i).getProtocol()) && !isConnect) {
                    ALog.d("LocalChannelDevice", "连接设备");
                    TgMeshHelper.connect(deviceDatas.get(i).getIotId());
                    isConnect = true;
                }
                param.updateType =
                        TmpEnum.DeviceShadowUpdateType.UPDATE_OPTION_ALL_TYPE_EXCEPT_WIFISTATUS;
                DeviceShadowMgr.getInstance().refreshDeviceShadow(deviceDatas.get(i).getIotId(), param,
                        new IProcessListener() {
                            @Override
                            public void onSuccess(Object o) {
                            }

                            @Override
                            public void onFail(ErrorInfo errorInfo) {
                            }
                        });
            }
        }
    }

    /**
     * Reuses one home callback and registers this presenter on it. When the callback reports
     * isFirst, a strategy 3 request goes out before the strategy 0 request for the same page, and
     * both use the shared pageNo.
     */
    private void roomDeviceQuery() {
        if (commonRoomDeviceCallBack == null) {
            commonRoomDeviceCallBack = new CommonHomeDeviceCallBack();
        }
        commonRoomDeviceCallBack.setCallback(this);
        ALog.d(TAG, "roomDeviceQuery pageNo == " + 1);
        if (commonRoomDeviceCallBack.isFirst()) {
            getRoomDeviceListData(homeID, pageNo, pageSize, commonRoomDeviceCallBack,
                    3);
        }
        getRoomDeviceListData(homeID, pageNo, pageSize, commonRoomDeviceCallBack,
                0);
    }

    /**
     * Records each item's supportDownAllProps flag in DeviceShadowMgr by iotId; an empty or null
     * list is only logged.
     */
    private void saveDiskLruCache(List<HomeDeviceModel> items) {
        if (!ListUtils.isEmpty(items)) {
            for (int i = 0; i < items.size(); i++) {
                DeviceShadowMgr.getInstance().setSupportDownAllProps(items.get(i).getIotId(), items.get(i).isSupportDownAllProps());
            }
        } else {
            ALog.d(TAG, "saveDiskLruCache items ：" + items);
        }

    }

    /**
     * Removes the deleted device from the cached page-one response that matches its role, then
     * stores that response again. Devices whose role is not SHARED are taken from the home
     * response and SHARED ones from the share response. Only the first item with the same iotId is
     * removed, and nothing happens if the needed response has not arrived yet.
     */
    @Override
    public void delUpdateCatch(DeviceData deviceData) {
        if (deviceData == null) {
            return;
        }

        if (homeDeviceResponse != null && !"SHARED".equals(deviceData.getMyRole())) {
            List<HomeDeviceModel> homeDeviceModels = homeDeviceResponse.getItems();
            if (homeDeviceModels != null && !homeDeviceModels.isEmpty()) {
                for (Iterator<HomeDeviceModel> iterator = homeDeviceModels.iterator(); iterator.hasNext(); ) {
                    HomeDeviceModel dataReport = iterator.next();
                    String old = dataReport.getIotId();
                    String now = deviceData.getIotId();
                    if (old != null && now != null && old.equals(now)) {
                        iterator.remove();
                        break;
                    }
                }
            }

            // The home response is stored even when its list was null or empty, while the shared
            // branch below stores only a non-empty list.
            homeDeviceResponse.setItems(homeDeviceModels);
            DataManager.store(homeDeviceResponse);
        } else if (deviceDataResponse != null && "SHARED".equals(deviceData.getMyRole())) {
            List<ShareDeviceModue> shareDeviceModues = deviceDataResponse.getDeviceList();
            if (shareDeviceModues != null && !shareDeviceModues.isEmpty()) {
                for (Iterator<ShareDeviceModue> iterator = shareDeviceModues.iterator(); iterator.hasNext(); ) {
                    ShareDeviceModue dataReport = iterator.next();
                    String old = dataReport.getIotId();
                    String now = deviceData.getIotId();
                    if (old != null && now != null && old.equals(now)) {
                        iterator.remove();
                        break;
                    }
                }

                deviceDataResponse.setDeviceList(shareDeviceModues);
                DataManager.store(deviceDataResponse);
            }
        }
    }

    /**
     * Sends the next page for the section being loaded: loadMoreType 0 pages shared devices and
     * any other value pages home devices. The callback's list is cleared first, and the request
     * uses strategy 0.
     */
    @Override
    public void doLoadMore() {
        ALog.d(TAG, "doLoadMore pageNo->" + pageNo
                + " loadMoreType->" + loadMoreType);
        // A refresh or a load-more still in flight blocks this call; the matching success or
        // failure handler clears loadMoreDoing.
        if (isRefresh || loadMoreDoing) {
            ALog.d(TAG, "isRefresh->" + isRefresh + " loadMoreDoing->" + loadMoreDoing);
            return;
        }
        loadMoreDoing = true;
        ALog.d(TAG, "doLoadMore");
        // The page number moves ahead before the request is made; a failed page moves it back,
        // so retrying after a failure asks for the same page again.
        pageNo = pageNo + 1;
        if (loadMoreType == 0) {
            if (commonDeviceDataCallBack != null)
                commonDeviceDataCallBack.clearList();
            userShareDeviceQuery(pageNo, pageSize, commonDeviceDataCallBack, 0);
        } else {
            if (commonRoomDeviceCallBack != null)
                commonRoomDeviceCallBack.clearList();
            getRoomDeviceListData(homeID, pageNo, pageSize, commonRoomDeviceCallBack, 0);
        }
    }

    /**
     * Resets the page, both totals and the auto-load guard, then starts with the shared device
     * query; with an empty home id only the counters are reset and no request is sent.
     */
    @Override
    public void homeAllDeviceQuery(String homeId) {
        pageNo = 1;
        shareTotalCount = 0;
        homeDeviceTotalCount = 0;
        isAutoLoadHomeDeviceList = false;
        if (!TextUtils.isEmpty(homeId)) {
            isRefresh = true;
            ALog.d(TAG, "isRefresh true");
            shareDeviceQuery(pageNo, pageSize);
        }
    }

    /**
     * Reuses one share callback and registers this presenter on it. When the callback reports
     * isFirst, a strategy 3 request is sent before the strategy 1 request for the same page.
     */
    private void shareDeviceQuery(int pageNo, int pageSize) {
        if (commonDeviceDataCallBack == null) {
            commonDeviceDataCallBack = new CommonDeviceDataCallBack();
        }
        commonDeviceDataCallBack.setCallback(this);
        if (commonDeviceDataCallBack.isFirst()) {
            userShareDeviceQuery(pageNo, pageSize, commonDeviceDataCallBack,
                    3);
        }
        userShareDeviceQuery(pageNo, pageSize, commonDeviceDataCallBack,
                1);
    }

    /**
     * Sets the strategy type on the commonDeviceDataCallBack field, which both callers also pass
     * as the listener, then queries through IUserDeviceModule with a JSON array of switch property
     * identifiers. If the module is not registered, no request is sent and no callback runs.
     */
    private void userShareDeviceQuery(int pageNo, int pageSize,
                                      ApiCallBack<ShareDeviceQueryResponse> commonDeviceModuleHelper,
                                      int strategyType) {
        commonDeviceDataCallBack.strategyType = strategyType;
        IUserDeviceModule userDeviceModule = ModuleManager.getInstance().getModule(IUserDeviceModule.class);
        if (userDeviceModule != null)
            userDeviceModule.queryShareDeviceList(pageNo, pageSize, "[\"allPowerstate\",\"powerstate\"," +
                            "\"PowerSwitch\",\"LightSwitch\",\"WorkSwitch\"]"
                    , strategyType, commonDeviceModuleHelper);
    }

    /**
     * A strategy 3 failure without cache leaves the flags and the page counter as they are; every
     * path ends by redrawing the list with event type 2.
     */
    @Override
    public void onHomeDeviceGetFail(int errorCode, String errorMsg, boolean cache, int strategyType) {
        // When cache is true on page one, only the refresh flag is cleared and the empty view is
        // shown if there is nothing to display; on a later page the page number moves back so the
        // next load-more asks for it again. Network failures show a toast only when errorCode
        // is 0 and the response is not the strategy 3 one.
        if (cache) {
            if (pageNo == 1) {
                ALog.d(TAG, "device Fail success isRefresh false");
                isRefresh = false;
                if (this.homeDeviceList == null || this.homeDeviceList.size() == 0) {
                    showNullView();
                }
            } else {
                loadMoreDoing = false;
                pageNo--;
            }
        } else {
            if (strategyType != 3) {
                if (errorCode == 0) {
                    if (view != null && view.get() != null)
                        view.get().showToast(AApplication.getInstance().getResources()
                                .getString(com.aliyun.iot.ilop.page.device.R.string.component_network_exception));
                }
                ALog.d(TAG, "device refresh fail isRefresh false");
                isRefresh = false;
                if (pageNo != 1) {
                    loadMoreDoing = false;
                    pageNo--;
                }
            }
        }
        setDeviceStatusThenShow(homeDeviceList, 2, "DEVICE");
    }

    /**
     * Handles one home device page: page one resets the home part of the list, each page adds the
     * DEVICE header once and then its devices, and the list is shown before the presenter asks
     * which devices have firmware updates.
     */
    @Override
    public void onHomeDeviceGetSuccess(HomeDeviceListResponse response, List<DeviceData> deviceDatas,
                                       int totalCount, int strategyType) {
        ALog.i("getDeviceRequest", "pageNo = " + response.getPageNo());
        ALog.i("getDeviceRequest", "list size = " + (deviceDatas == null ? 0 : deviceDatas.size()));
        ALog.i("getDeviceRequest", "total = " + totalCount);
        ALog.i("getDeviceRequest", "strategyType = " + strategyType);
        // Branching follows the response's page number, while setDeviceStatusThenShow still reads
        // the pageNo field to choose between a full reload and a range update.
        int pageNo = response.getPageNo();


        List<HomeDeviceModel> items = response.getItems();
        // Runs for every page, empty ones included.
        saveDiskLruCache(items);
        if (pageNo == 1) {
            homeDeviceResponse = response;
            homeDeviceTotalCount = homeDeviceResponse.getTotal();
            checkAPIHomeDevcieSwitchTimestamp(deviceDatas);
            initOrCleanList(2);
            //数据变更重新构建头布局
            isDevcieHeaderBuild = false;
            // A strategy 3 page one only refreshes device shadows and leaves isRefresh and the
            // auto-load guard set, so the strategy 0 response that follows is the one that ends
            // the refresh.
            if (strategyType != 3) {
                ALog.d(TAG, "device refresh success isRefresh false");
                isRefresh = false;
                // A home page one started from a share load-more keeps loadMoreDoing set, because
                // the share success handler that called loadPageOneHomeDeviceList did not clear
                // it; this line releases it.
                if (isAutoLoadHomeDeviceList && loadMoreDoing) {
                    loadMoreDoing = false;
                }
                isAutoLoadHomeDeviceList = false;
            } else {
                ALog.d(TAG, "device refreshDeviceShadow");
                refreshDeviceShadow(deviceDatas);
            }
        } else {
            // Later home pages release loadMoreDoing unless the response is strategy 3.
            if (strategyType != 3) {
                loadMoreDoing = false;
            }
        }

        // An empty page shows the null view only when page one leaves the list empty, so shared
        // rows already shown stay visible.
        if (deviceDatas == null || deviceDatas.isEmpty()) {
            //数据为空
            if (pageNo == 1 && homeDeviceList.size() == 0) {
                showNullView();
            } else {
                if (view != null && view.get() != null)
                    view.get().loadDeviceList(homeDeviceList);
            }
        } else {
            // isDevcieHeaderBuild is reset on page one, so the DEVICE header is added once per
            // refresh, ahead of the first home device, with the home total as its count.
            if (!isDevcieHeaderBuild) {
                isDevcieHeaderBuild = true;
                //加其他设备头布局
                HomeDeviceSectionData homeDeviceSectionDataDevice = new HomeDeviceSectionData
                        (null);
                homeDeviceSectionDataDevice.isHeader = true;
                homeDeviceSectionDataDevice.header = "DEVICE";
                homeDeviceSectionDataDevice.setDeviceCnt(homeDeviceTotalCount);
                homeDeviceList.add(homeDeviceSectionDataDevice);
            }
            for (DeviceData temp : deviceDatas) {
                HomeDeviceSectionData homeDeviceSectionData = new HomeDeviceSectionData(temp);
                // ble-mesh devices are registered with MeshDeviceHelper together with their
                // current status.
                if ("ble-mesh".equals(temp.getProtocol())) {
                    MeshDeviceHelper.addMeshDevice(temp.getIotId(), temp.getStatus());
                }
                homeDeviceList.add(homeDeviceSectionData);
            }

            setDeviceStatusThenShow(homeDeviceList, 1, "DEVICE");//设置设备状态
        }

        //更新固件
        getUpdateDeviceList(new DeviceListCallback() {
            @Override
            public void getUpdateList(List<String> iotIds) {
                ALog.d(TAG, "getUpdateList: " + JSON.toJSONString(iotIds));
                if (iotIds != null && iotIds.size() > 0) {
                    // Flags every row whose iotId matches, ignoring case, on a worker thread, then
                    // refreshes the view on the UI thread; header rows are skipped because their t
                    // is null.
                    ThreadTools.submitTask(() -> {
                        for (String iotId : iotIds) {
                            Iterator<HomeDeviceSectionData> iterator = homeDeviceList.iterator();
                            while (iterator.hasNext()) {
                                HomeDeviceSectionData sectionData = iterator.next();
                                if (sectionData != null && sectionData.t != null
                                        && !TextUtils.isEmpty(sectionData.t.getIotId())
                                        && sectionData.t.getIotId().equalsIgnoreCase(iotId)) {
                                    ALog.d(TAG, "getUpdateList: iotId=" + iotId + "设备要升级");
                                    sectionData.t.setNeedUpdate(true);
                                }
                            }
                        }

                        ThreadTools.runOnUiThread(() -> {
                            if (view != null && view.get() != null) {
                                view.get().refresh();
                            }
                        });
                    }, true);
                }
            }
        });

    }

    /**
     * Handles a failed shared device page. With cache set, it clears isRefresh and either shows
     * the null view for an empty page one or undoes the page step of a load-more. Without cache, a
     * later page only releases loadMoreDoing. isRefresh is cleared when a view is attached and
     * either errorCode is not 0, or errorCode is 0 and the request was not strategy 3; that last
     * case also shows a network toast.
     */
    @Override
    public void queryShareDeviceListQueryFail(int errorCode, String errorMsg, boolean cache, int strategyType) {
        if (cache) {
            ALog.d(TAG, "share device get fail pageNo = " + pageNo);
            isRefresh = false;
            if (pageNo == 1) {
                if (this.homeDeviceList == null || this.homeDeviceList.size() == 0) {
                    showNullView();
                }
            } else {
                loadMoreDoing = false;
                pageNo--;
            }
        } else {
            ALog.d(TAG, "share device get fail 2");
            if (pageNo != 1) {
                loadMoreDoing = false;
            }
            if (errorCode != 0) {
                if (view != null && view.get() != null) {
                    isRefresh = false;
                }
            } else {
                if (view != null && view.get() != null) {
                    if (strategyType != 3) {
                        view.get().showToast(AApplication.getInstance().getResources()
                                .getString(com.aliyun.iot.ilop.page.device.R.string.component_network_exception));
                        isRefresh = false;
                    }
                }
            }
            // Only the path without cache redraws the list, using event type 2.
            setDeviceStatusThenShow(homeDeviceList, 2, "SHARED");
        }
    }

    /**
     * Handles one shared device page, branching on the pageNo field rather than on the response's
     * page. When every shared device is in the list, or a page comes back empty, the home device
     * load starts from page one.
     */
    @Override
    public void queryShareDeviceListQuerySuccess(ShareDeviceQueryResponse response, List<DeviceData> shareDeviceList, int totalCount, int strategyType) {
        if (pageNo == 1) {
            deviceDataResponse = response;
            shareTotalCount = deviceDataResponse.getTotal();
            checkAPIHomeDevcieSwitchTimestamp(shareDeviceList);
            initOrCleanList(1);
            isShareHeaderBuild = false;
            // No shared devices on page one: go straight to home devices and leave the shared
            // section empty.
            if (shareDeviceList == null || shareDeviceList.size() <= 0) {
                //分享没设备
                loadPageOneHomeDeviceList();
            } else {
                // A strategy 3 page one also refreshes the shadows of the shared devices.
                if (strategyType == 3) {
                    ALog.d(TAG, "share refreshDeviceShadow");
                    refreshDeviceShadow(shareDeviceList);
                }
                // Further load-more calls page through shared devices until the total is reached.
                loadMoreType = 0;
                //构建头布局
                if (!isShareHeaderBuild) {
                    isShareHeaderBuild = true;//设备列表增加分享设备头布局
                    HomeDeviceSectionData homeDeviceSectionDataShare = new HomeDeviceSectionData(null);
                    homeDeviceSectionDataShare.isHeader = true;
                    homeDeviceSectionDataShare.header = "SHARED";
                    homeDeviceSectionDataShare.setDeviceCnt(shareTotalCount);
                    // The SHARED header always sits at position 0, ahead of any home rows.
                    homeDeviceList.add(0, homeDeviceSectionDataShare);
                }

                // Inserting at index 1 in reverse order keeps the response order below the header:
                // for A, B, C the list becomes header, A, B, C.
                for (int j = shareDeviceList.size() - 1; j >= 0; j--) {
                    shareDeviceList.get(j).setMyRole("SHARED");
                    HomeDeviceSectionData homeDeviceSectionData =
                            new HomeDeviceSectionData(shareDeviceList.get(j));
                    if (shareDeviceList.get(j) != null && "ble-mesh".equals(shareDeviceList.get(j).getProtocol())) {
                        MeshDeviceHelper.addMeshDevice(shareDeviceList.get(j).getIotId(), shareDeviceList.get(j).getStatus());
                    }
                    homeDeviceList.add(1, homeDeviceSectionData);
                }

                setDeviceStatusThenShow(homeDeviceList, 1, "SHARED");//设置设备状态

                // Example: 5 shared devices with a total of 5 start the home load now, while 10 of
                // 25 leave the rest to doLoadMore with loadMoreType 0.
                if (shareDeviceList.size() >= shareTotalCount) {
                    //分享设备已全部加载，开始加载主设备第一页
                    loadPageOneHomeDeviceList();
                } else {
                    initOrCleanList(2);
                    // A strategy 3 response leaves isRefresh and loadMoreDoing set for the
                    // response that follows.
                    if (strategyType != 3) {
                        ALog.d(TAG, "share refresh success isRefresh false");
                        isRefresh = false;
                        loadMoreDoing = false;
                    }
                }
            }
        } else {
            // A later page that comes back empty also ends shared paging and starts the home load.
            if (shareDeviceList == null || shareDeviceList.size() <= 0) {
                //后续加载数据为0
                loadPageOneHomeDeviceList();
            } else {
                //构建头布局
                if (!isShareHeaderBuild) {
                    isShareHeaderBuild = true;//设备列表增加分享设备头布局
                    HomeDeviceSectionData homeDeviceSectionDataShare = new HomeDeviceSectionData(null);
                    homeDeviceSectionDataShare.isHeader = true;
                    homeDeviceSectionDataShare.header = "SHARED";
                    homeDeviceSectionDataShare.setDeviceCnt(shareTotalCount);
                    homeDeviceList.add(0, homeDeviceSectionDataShare);
                }
                //后续加载数据
                for (DeviceData temp : shareDeviceList) {
                    // Later pages are appended at the end of the list in response order, each
                    // marked with the SHARED role.
                    temp.setMyRole("SHARED");
                    HomeDeviceSectionData homeDeviceSectionData = new HomeDeviceSectionData(temp);
                    homeDeviceList.add(homeDeviceSectionData);
                }
                // Example: with 10 devices per page and a total of 20, the second page leaves the
                // header plus 20 rows, 21 entries, so 21 - 1 >= 20 starts the home load.
                setDeviceStatusThenShow(homeDeviceList, 1, "SHARED");//设置设备状态

                // The list holds the SHARED header and the shared devices loaded so far: the
                // header is not counted against the shared total.
                if (homeDeviceList.size() - 1 >= shareTotalCount) {
                    loadPageOneHomeDeviceList();
                } else {
                    if (strategyType != 3) {
                        loadMoreDoing = false;
                    }
                }
            }
        }
    }

    /**
     * After the base removal, keeps the device's room id once, so updataRoomDeviceList can
     * announce it; a device without a room id adds nothing.
     */
    @Override
    public void removeDevice(DeviceData deviceData) {
        ALog.d(TAG, "removeDevice in!");
        super.removeDevice(deviceData);
        if(!TextUtils.isEmpty(deviceData.getRoomId())){
            if(!roomIds.contains(deviceData.getRoomId())){
                roomIds.add(deviceData.getRoomId());
            }
        }
    }

    /**
     * Sets online state through localDeviceQuery, then tells the view what changed: page one
     * reloads the whole list, and later pages pass the range from the previous size to the current
     * size. Example: 20 rows are shown and a page adds 10, so loadMoreData(20, 30) is called and
     * 30 becomes the next start.
     */
    public void setDeviceStatusThenShow(List<HomeDeviceSectionData> homeDeviceList, int eventType, String headerTag) {
        if (NetworkUtils.isNetworkConnected()) {
            localDeviceQuery(homeDeviceList, eventType, headerTag);//设置是否在线
        } else {
            // Without a network connection, event type 3 replaces the one passed in.
            localDeviceQuery(homeDeviceList, 3, headerTag);//设置是否在线
        }

        ALog.d(TAG, "pageNo=" + pageNo + "；oldLoadDeviceListCount=" + oldLoadDeviceListCount + ";homeDeviceList.size()=" + this.homeDeviceList.size());
        if (pageNo != 1) {
            if (view != null && view.get() != null)
                view.get().loadMoreData(oldLoadDeviceListCount, this.homeDeviceList.size());
        } else {
            if (view != null && view.get() != null)
                view.get().loadDeviceList(this.homeDeviceList);
        }
        // Updated after every display, so the next range starts at the current end of the list.
        oldLoadDeviceListCount = this.homeDeviceList.size();

        // The parameter is checked and passed to addDeviceCenter; every caller in this class
        // passes the homeDeviceList field.
        if (homeDeviceList != null && homeDeviceList.size() > 0) {
            addDeviceCenter(homeDeviceList);//添加到设备中心数据中心
        }
    }

    /**
     * Posts one sticky message holding a copy of the collected room ids and then clears the
     * collection; the copy keeps the posted list intact after the clear. Nothing is posted when no
     * room id was collected.
     */
    @Override
    public void updataRoomDeviceList() {
        if(roomIds!=null&&roomIds.size()>0){
            List<String> upRoomId=new ArrayList<>();
            upRoomId.addAll(roomIds);
            ALog.d("EventMessage", "removeDevice-> roomId:" + JSON.toJSONString(upRoomId));
            UpDataDeviceListMessage message = new UpDataDeviceListMessage();
            message.type = "updataAllRoomDevice";
            message.roomIds = upRoomId;
            EventBus.getDefault().postSticky(message);
            roomIds.clear();
        }
    }

    /**
     * Finds the first device row with this iotId, ignoring case, whose BLE scan flag differs,
     * updates it and redraws that row on the UI thread. Rows whose flag already matches are passed
     * over.
     */
    @Override
    public void updataDeviceBleScan(String iotId, boolean isBleScan) {
        boolean change = false;
        int index = 0;
        // break skips the index++ in the for update, so index ends at the matched row's list
        // position, headers included; with a header at 0 and the match at 2, position 2 is
        // redrawn.
        for (Iterator<HomeDeviceSectionData> iterator = homeDeviceList.iterator(); iterator.hasNext(); index++) {//查找非头布局
            HomeDeviceSectionData data = iterator.next();
            if (!data.isHeader) {
                if (data.t != null && data.t instanceof DeviceData) {
                    DeviceData realData = (DeviceData) data.t;
                    if (!TextUtils.isEmpty(realData.getIotId()) &&
                            realData.getIotId().equalsIgnoreCase(iotId) && realData.isBleScan() != isBleScan) {
                        // A device of combined type 1 that was locally online is marked offline
                        // when its scan flag turns off.
                        if (realData.getCombleDeviceType() == 1 &&
                                realData.isLocalOnline() && !isBleScan) {
                            ALog.d(TAG, "COMBLE_TYPE_IS_COMBLE_WIFI_NO && old isLocalOnline isBleScan=flase");
                            realData.setLocalOnline(false);
                        }
                        realData.setBleScan(isBleScan);
                        ALog.d(TAG, "set bleScan->" + isBleScan);
                        change = true;
                        break;
                    }
                }
            }
        }
        if (change) {
            final int preViewPosition = index;
            ThreadTools.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (view != null && view.get() != null) {
                        view.get().updateDeviceItem(preViewPosition);
                    }
                }
            });

        }
    }

    /**
     * Sets the combined device type on the first device row with this iotId, ignoring case, and
     * redraws that row on the UI thread; the position is found the same way as in
     * updataDeviceBleScan.
     */
    @Override
    public void updataDeviceCombleType(String iotId, int type) {
        ALog.d(TAG, "updataDeviceCombleType iotid->" + iotId + " combleDeviceType->" + type);
        boolean change = false;
        int index = 0;
        for (Iterator<HomeDeviceSectionData> iterator = homeDeviceList.iterator(); iterator.hasNext(); index++) {//查找非头布局
            HomeDeviceSectionData data = iterator.next();
            if (!data.isHeader) {
                if (data.t != null && data.t instanceof DeviceData) {
                    DeviceData realData = (DeviceData) data.t;
                    if (!TextUtils.isEmpty(realData.getIotId()) &&
                            realData.getIotId().equalsIgnoreCase(iotId)) {
                        realData.setCombleDeviceType(type);
                        change = true;
                        break;
                    }
                }
            }
        }
        if (change) {
            final int preViewPosition = index;
            ALog.d(TAG, "updataDeviceCombleType pre ->" + preViewPosition);
            ThreadTools.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (view != null && view.get() != null) {
                        ALog.d(TAG, "updataDeviceCombleType ui ->" + preViewPosition);
                        view.get().updateDeviceItem(preViewPosition);
                    }
                }
            });
        }
    }

    /**
     * A null device asks the view to update position -1. Otherwise only the first device row with
     * the same iotId, ignoring case, is considered: data that differs is merged into it through
     * upData and that row is redrawn, and equal data changes nothing.
     */
    @Override
    public void upDataDevice(DeviceData deviceData) {
        if (deviceData == null) {
            if (view != null && view.get() != null) {
                view.get().updateDeviceItem(-1);
            }
            return;
        } else {
            if (homeDeviceList == null || homeDeviceList.isEmpty()) {
                return;
            }
            int index = -1;
            for (int i = 0; i < homeDeviceList.size(); i++) {
                if (!homeDeviceList.get(i).isHeader && homeDeviceList.get(i).t.getIotId().equalsIgnoreCase(deviceData.getIotId())) {
                    if (!homeDeviceList.get(i).t.equals(deviceData)) {
                        ALog.d(TAG, "all device data no = newData");
                        //数据不一致，放入列表中
                        homeDeviceList.get(i).t.upData(deviceData);
                        index = i;
                        break;
                    } else {
                        break;
                    }
                }
            }
            if (index != -1) {
                if (view != null && view.get() != null) {
                    ALog.d(TAG, "upDataDevice prosition " + index);
                    view.get().updateDeviceItem(index);
                }
            }
        }
    }
}

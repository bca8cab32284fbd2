/*
 * Drives a room's device-list screen: it loads the home details, then pages through the room's
 * devices 20 at a time into roomDeviceList, and renders them through a weakly held view. Before
 * each page is shown, the device statuses are matched against locally discovered devices. Status,
 * property, Bluetooth-scan and connection-type callbacks edit matching rows in place, then post a
 * single-row refresh to the UI thread. Tapping a device refreshes its shadow, opens its panel and
 * preloads its properties. On/off requests write 1 or 0 to the device's first switch property.
 * attachView and roomDeviceListQuery must run first, because paging and every update read the
 * view, homeId and roomId they set.
 */
package com.aliyun.iot.ilop.page.device.home.tab.room.detail;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.alink.linksdk.tmp.api.DeviceManager;
import com.aliyun.alink.linksdk.tmp.data.devdetail.DevDTO;
import com.aliyun.alink.linksdk.tmp.data.deviceshadow.UpdateParam;
import com.aliyun.alink.linksdk.tmp.device.deviceshadow.DeviceShadowMgr;
import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tmp.listener.IProcessListener;
import com.aliyun.alink.linksdk.tmp.utils.ErrorInfo;
import com.aliyun.alink.linksdk.tmp.utils.GsonUtils;
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.SwitchManager;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.performance.FloatWindowHelper;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.component.comblo.utils.CombloAndBleQuerUtils;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.bean.request.IotIdPresenterRequest;
import com.aliyun.iot.ilop.page.device.bean.request.TurnOffDeviceRequest;
import com.aliyun.iot.ilop.page.device.bean.request.TurnOnDeviceRequest;
import com.aliyun.iot.ilop.page.device.device.DeviceDataCenter;
import com.aliyun.iot.ilop.page.device.home.data.HomeData;
import com.aliyun.iot.ilop.page.device.home.model.HomeManagerModel;
import com.aliyun.iot.ilop.page.device.room.model.RoomManagerModel;
import com.aliyun.iot.modules.api.model.BaseDevicePropertyModel;
import com.aliyun.iot.modules.api.room.response.RoomDeviceListResponse;
import com.aliyun.iot.utils.BreezeUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;

public class RoomDetailPresenter implements RoomDetailContract.Presenter<RoomDetailContract.View> {

    /**
     * Held weakly so the presenter does not keep the screen alive; every view call checks both the
     * reference and its referent, because detachView can set it to null at any time.
     */
    public WeakReference<RoomDetailContract.View> view;
    /**
     * Copy-on-write, so callbacks on other threads can iterate it while a page is appended; the
     * index passed to updateDeviceItem is a position in this list.
     */
    public List<DeviceData> roomDeviceList = new CopyOnWriteArrayList<>();
    public String homeId;
    public String roomId;
    public HomeData homeData;
    /**
     * 1-based page last requested; loadMoreRoomDeviceList raises it before asking, and a failed
     * later page lowers it again.
     */
    public int pageNo = 1;
    /**
     * Device count reported by the last successful page; it is compared with the list size to
     * decide whether more pages remain.
     */
    public int total = 0;
    /**
     * Set only by localDeviceQuery: false for modes 1 and 3, true for any other mode.
     */
    public boolean localControl = false;

    @Override
    public void initPresenter() {

    }

    @Override
    public void uninitPresenter() {

    }

    @Override
    public void attachView(RoomDetailContract.View view) {
        // Replaces any earlier reference; the old view is not notified.
        this.view = new WeakReference<>(view);
    }

    @Override
    public void detachView() {
        // The reference is cleared only while its referent is still alive; if it was already
        // collected, the empty reference stays, and the get() checks elsewhere cover that case.
        if (view != null) {
            if (view.get() != null) {
                view.clear();
                view = null;
            }
        }
    }

    @Override
    public void loadMoreRoomDeviceList() {
        // Example: pages 1 and 2 are loaded, so pageNo goes from 2 to 3; if page 3 fails, onFail
        // sets it back to 2.
        pageNo++;
        // Reads the homeId and roomId stored by roomDeviceListQuery, so that method must have run
        // first.
        getRoomDeviceList(homeId, roomId, pageNo, 20);
    }

    @Override
    public void upDataRoomName(String roomName) {

        // Only the shared DeviceDataCenter is told, keyed by the current roomId; no row in
        // roomDeviceList is changed here.
        DeviceDataCenter.getDeviceDataCenter().upDataRoomName(roomId, roomName);

    }

    /**
     * 查询设备列表
     *
     * @param homeId
     * @param roomId
     */
    @Override
    public void roomDeviceListQuery(String homeId, String roomId) {
        // Loading stays visible until a failure callback, or the first-page success, in the
        // querHomeInfo to getRoomDeviceList chain hides it.
        if (view != null) {
            if (view.get() != null) {
                view.get().showLoading();
            }
        }
        this.homeId = homeId;
        this.roomId = roomId;
        // A reload (a room update, the error view's retry) starts again from the first page.
        this.pageNo = 1;
        // Starts the chain: home details first, then page 1 of the devices.
        querHomeInfo();
    }

    @Override
    public void updataDeviceBleScan(String iotId, boolean isScan) {
        // Counts the rows passed before the match, so that on a break it equals the matching row's
        // list position.
        int index = 0;
        boolean isNeedUp = false;

        for (DeviceData deviceData : roomDeviceList) {
            // iotIds are matched case-insensitively, and rows without an iotId are skipped.
            if ((!TextUtils.isEmpty(deviceData.getIotId())) && (deviceData.getIotId().equalsIgnoreCase(iotId))) {
                // Only a changed flag causes a redraw; if the matching row already has this value,
                // the loop keeps scanning and nothing is refreshed.
                if (deviceData.isBleScan() != isScan) {
                    deviceData.setBleScan(isScan);
                    isNeedUp = true;
                    break;
                }
            }
            index++;
        }

        if (isNeedUp) {

            // Copied into a final local so the Runnable can capture it.
            int viewPosition = index;
            // Posted to the UI thread because these update callbacks can arrive on other threads.
            ThreadTools.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        if (view.get() != null) {
                            view.get().updateDeviceItem(viewPosition);

                        }
                    }

                }
            });

        }
    }

    /**
     * 更新设备通讯方式
     *
     * @param iotId
     * @param combloType
     */
    @Override
    public void updataDeviceCombleType(String iotId, int combloType) {
        boolean isUp = false;

        // Same search as updataDeviceBleScan: only a row whose type actually changes is redrawn,
        // and an unchanged match lets the scan continue.
        int index = 0;
        for (DeviceData deviceData : roomDeviceList) {
            if ((!TextUtils.isEmpty(deviceData.getIotId())) && (deviceData.getIotId().equalsIgnoreCase(iotId))) {
                if (deviceData.getCombleDeviceType() != combloType) {
                    deviceData.setCombleDeviceType(combloType);
                    isUp = true;
                    break;
                }
            }

            index++;
        }

        if (isUp) {
            int viewPosition = index;
            ThreadTools.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        if (view.get() != null) {
                            view.get().updateDeviceItem(viewPosition);

                        }
                    }

                }
            });

        }
    }

    @Override
    public void startDevicePanel(DeviceData device) {

        ALog.d("RoomDetail", "startDevicePanel iotId:" + device.getIotId());
        // The float window helper is started before either navigation path runs.
        FloatWindowHelper.getInstance(AApplication.getInstance()).start();
        // Devices of net type "NET_BT" take a background path: BreezeUtil.enable runs on a pool
        // thread, then control posts back to the main thread, because preStartDevicePanel calls
        // into the view.
        if ("NET_BT".equalsIgnoreCase(device.getNetType())) {
            ThreadPool.DefaultThreadPool.getInstance().submit(new Runnable() {
                @Override
                public void run() {

                    BreezeUtil.enable();

                    ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            //跳转至面板
                            ALog.d("RoomDetail", "breeze device start enter details page, iotId: " + device.getIotId()
                                    + "    pk: " + device.getProductKey());

                            Bundle options = new Bundle();
                            options.putString("iotId", device.getIotId());

                            String pageUrl = "link://router/" + device.getProductKey();

                            preStartDevicePanel(pageUrl, options, device.getIotId());
                        }
                    });
                }
            });
        } else {
            // With no panel router URL, other devices use the same product-key route as Bluetooth
            // devices, but without enabling Breeze.
            if (TextUtils.isEmpty(device.getPanelPageRouterUrl())) {
                ALog.d("RoomDetail", "device start enter details page, iotId: " + device.getIotId()
                        + "    pk: " + device.getProductKey());

                Bundle options = new Bundle();
                options.putString("iotId", device.getIotId());

                String pageUrl = "link://router/" + device.getProductKey();

                preStartDevicePanel(pageUrl, options, device.getIotId());
            } else {
                ALog.e("RoomDetail", "deviceData.getPageRouterUrl():" + device.getPanelPageRouterUrl() + "      " + JSON.toJSONString(device));
                // Otherwise the router URL is lowercased and appended to a fixed https base inside
                // a navigation-action intent.
                Intent intent = new Intent("com.aliyun.iot.ilop.ipc.action.navigation",
                        Uri.parse("https://com.aliyun.iot.ilop/" + device.getPanelPageRouterUrl().toLowerCase()));
                intent.putExtra("iotId", device.getIotId());
                // The title falls back to the product name when the nickname is empty.
                if (TextUtils.isEmpty(device.getNickName())) {
                    intent.putExtra("iotTitle", device.getProductName());
                } else {
                    intent.putExtra("iotTitle", device.getNickName());
                }
                intent.putExtra("productKey", device.getProductKey());

                // The intent is passed to the view only if some activity resolves it; otherwise
                // the tap does nothing.
                List<ResolveInfo> resolveInfos = AApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0);
                if (!resolveInfos.isEmpty()) {
                    if (view != null) {
                        if (view.get() != null) {
                            view.get().gotoActivity(intent);
                        }
                    }

                }
            }
        }

    }

    @Override
    public void upDataDevice(DeviceData newData) {

        // Nothing can be merged before the first page has loaded.
        if (roomDeviceList == null || roomDeviceList.isEmpty()) {
            return;
        }

        int index = 0;
        boolean isUp = false;
        for (int i = 0; i < roomDeviceList.size(); i++) {
            // Unlike the other update methods, this match is case-sensitive, and
            // newData.getIotId() must be non-null, since equals is called on it.
            if (newData.getIotId().equals(roomDeviceList.get(i).getIotId())) {
                // Changes decided by DeviceData.equals are merged into the existing row object
                // with upData, so the list keeps the same instance.
                if (!roomDeviceList.get(i).equals(newData)) {
                    isUp = true;
                    ALog.d("RoomDetail", "all device data no = newData");
                    index = i;
                    roomDeviceList.get(i).upData(newData);
                }
                // The search stops at the first matching iotId, whether or not it changed.
                break;
            }
        }

        if (isUp) {
            int position = index;
            ThreadTools.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        if (view.get() != null) {
                            ILog.d("RoomDetail", "updateDeviceSwitchValue viewPosition=" + position);
                            view.get().updateDeviceItem(position);
                        }
                    }

                }
            });
        }
    }

    @Override
    public void updateDeviceStatus(String iotId, int status) {

        boolean isUp = false;
        int index = 0;
        for (DeviceData deviceData : roomDeviceList) {

            if ((!TextUtils.isEmpty(deviceData.getIotId())) && (deviceData.getIotId().equalsIgnoreCase(iotId))) {
                int oldStatus = deviceData.getStatus();
                // A matching row ends the search even when its status is unchanged, so only a real
                // status change triggers a redraw.
                if (oldStatus != status) {
                    isUp = true;
                    deviceData.setStatus(status);
                }

                break;
            }
            index++;
        }

        if (isUp) {

            int viewPosition = index;
            ThreadTools.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (view != null) {
                        if (view.get() != null) {
                            view.get().updateDeviceItem(viewPosition);

                        }
                    }

                }
            });
        }
    }

    @Override
    public void updateDeviceSwitchValue(String iotId, List<BaseDevicePropertyModel> deviceDevicePropertyModel) {
        int index = 0;
        boolean isUp = false;

        for (DeviceData deviceData : roomDeviceList) {
            if ((!TextUtils.isEmpty(deviceData.getIotId())) && (deviceData.getIotId().equalsIgnoreCase(iotId))) {
                // Any match counts as a change: the whole property list is replaced without
                // comparison, and the row is always redrawn.
                isUp = true;
                deviceData.setPropertyList(deviceDevicePropertyModel);
                break;
            }
            index++;
        }

        if (isUp) {
            int viewPosition = index;

            ThreadTools.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (view != null) {
                        if (view.get() != null) {
                            ILog.d("RoomDetail", "updateDeviceSwitchValue viewPosition=" + viewPosition);
                            view.get().updateDeviceItem(viewPosition);
                        }
                    }
                }
            });
        }
    }

    /**
     * Sets one property, found case-insensitively by identifier, on the matching row's existing
     * property list.
     */
    public void updateDeviceSwitchValue(String iotId, String identifier, String value) {
        int index = 0;

        for (DeviceData deviceData : roomDeviceList) {
            if ((!TextUtils.isEmpty(deviceData.getIotId())) && (deviceData.getIotId().equalsIgnoreCase(iotId))) {
                // The row is refreshed even when its property list is empty or the identifier is
                // not found.
                if (deviceData.getPropertyList() != null && !deviceData.getPropertyList().isEmpty()) {
                    for (BaseDevicePropertyModel property : deviceData.getPropertyList()) {
                        if (property != null && !TextUtils.isEmpty(property.getIdentifier())
                                && property.getIdentifier().equalsIgnoreCase(identifier)) {
                            ALog.d("RoomDetail", "updateDeviceSwitchValue iotId:" + deviceData.getIotId() + " identifier:" + property.getIdentifier() + " oldvalue:" + property.getValue() + " value:" + value);
                            property.setValue(value);
                            break;
                        }
                    }
                }
                break;
            }
            index++;
        }

        // 未找到设备时也会刷新，位置为列表长度
        int viewPosition = index;

        // Always posts a refresh, with no check that anything changed.
        ThreadTools.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (view != null) {
                    if (view.get() != null) {
                        ILog.d("RoomDetail", "updateDeviceSwitchValue viewPosition=" + viewPosition);
                        view.get().updateDeviceItem(viewPosition);
                    }
                }
            }
        });
    }

    /**
     * 开启
     */
    @Override
    public void turnOnDevice(DeviceData deviceData, TurnOnDeviceRequest request, int position) {

        // The switch property is written with 1 to turn on; turnOffDevice writes 0.
        controlDeviceSwtich(deviceData, request, 1, position);
    }

    /**
     * 关闭
     */
    @Override
    public void turnOffDevice(DeviceData deviceData, TurnOffDeviceRequest request, int position) {

        controlDeviceSwtich(deviceData, request, 0, position);
    }

    @Override
    public HomeData homeDataGet() {
        // Null until the home-detail request succeeds.
        return homeData;
    }

    /**
     * 1、3：按云端状态处理设备，其余值：按本地发现的设备状态对齐在线状态
     *
     * @param deviceModelList
     * @param isLocalDevice
     */
    public void localDeviceQuery(final List<DeviceData> deviceModelList, int isLocalDevice) {
        // A null or empty list leaves everything unchanged, including localControl.
        if (deviceModelList == null) {

        } else {
            if (deviceModelList.size() > 0) {

                // Example: mode 1 sets localControl to false, and mode 2 sets it to true.
                if (isLocalDevice == 1 || isLocalDevice == 3) {
                    localControl = false;
                } else {
                    localControl = true;
                }

                List<DevDTO> localAuthedDeviceList = null;
                // Locally authorised devices are read from DeviceManager and parsed through their
                // string form into DevDTO objects.
                JSONArray localAuthedDeviceDataListArrays = DeviceManager.getInstance().getLocalAuthedDeviceDataList();

                // String.valueOf(null) yields "null", which is not empty, so the null check below
                // is the one that skips a missing array.
                if (!TextUtils.isEmpty(String.valueOf(localAuthedDeviceDataListArrays))) {
                    if (localAuthedDeviceDataListArrays != null) {
                        localAuthedDeviceList = JSON.parseArray(localAuthedDeviceDataListArrays.toString(), DevDTO.class);
                    }
                }

                if (localControl) {
                    for (DeviceData deviceData : deviceModelList) {
                        // Starts at 3, so a device that is not found locally is treated as not
                        // locally online.
                        int localDeviceStatus = 3;

                        // A connection type of 0 is filled in from CombloAndBleQuerUtils.
                        if (deviceData.getCombleDeviceType() == 0) {
                            deviceData.setCombleDeviceType(CombloAndBleQuerUtils.getInstance().querDeviceCombloType(deviceData.getIotId()));
                        }
                        //查询云模式下的设备是否需要需要更新状态
                        if (localAuthedDeviceList != null) {
                            if (localAuthedDeviceList.size() > 0) {
                                ALog.d("RoomDetail", "localAuthedDeviceList!=null");

                                for (DevDTO devDTO : localAuthedDeviceList) {
                                    if (devDTO != null) {
                                        if (!TextUtils.isEmpty(deviceData.getIotId()) && deviceData.getIotId().equalsIgnoreCase(devDTO.iotId)) {
                                            ALog.d("RoomDetail", "本地发现的设备中找到了对应的设备 对齐本地设备状态");
                                            //找到本地发现的设备
                                            localDeviceStatus = devDTO.status;

                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // Local mode example: a cloud-online device (status 1) not found locally
                        // becomes status 3 with localOnline false; a device found locally with
                        // status 1 becomes status 1 and localOnline true, whatever its cloud
                        // status.
                        if (localDeviceStatus == 1) { //本地发现的设备在线
                            deviceData.setStatus(1);
                            deviceData.setLocalOnline(true);
                        } else {
                            if (deviceData.getStatus() == 1) { //本地未发现在线 离线
                                deviceData.setStatus(3);
                                deviceData.setLocalOnline(false);
                            }
                        }


                    }
                } else {

                    // Mode 1 keeps the cloud status; the two assignments below write back the
                    // value that is already there.
                    if (isLocalDevice == 1) {
                        for (DeviceData deviceData : deviceModelList) {
                            int localDeviceStatus = 3;

                            if (deviceData.getStatus() == 3) { //离线状态
                                deviceData.setStatus(3);

                            } else {
                                if (deviceData.getStatus() == 1) { //在线状态
                                    deviceData.setStatus(1);

                                }
                            }

                            if (deviceData.getCombleDeviceType() == 0) {
                                deviceData.setCombleDeviceType(CombloAndBleQuerUtils.getInstance().querDeviceCombloType(deviceData.getIotId()));
                            }

                            //查询云模式下的设备是否需要需要更新状态
                            if (localAuthedDeviceList != null) {
                                if (localAuthedDeviceList.size() > 0) {
                                    ALog.d("RoomDetail", "localAuthedDeviceList!=null");

                                    for (DevDTO devDTO : localAuthedDeviceList) {
                                        if (devDTO != null) {
                                            if (!TextUtils.isEmpty(deviceData.getIotId()) && deviceData.getIotId().equalsIgnoreCase(devDTO.iotId)) {
                                                ALog.d("RoomDetail", "本地发现的设备中找到了对应的设备 对齐本地设备状态");
                                                //找到本地发现的设备
                                                localDeviceStatus = devDTO.status;

                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                            // localOnline is set to true when the local status is 1, and cleared
                            // only for cloud-online rows; rows in any other status keep their
                            // earlier flag.
                            if (localDeviceStatus == 1) { //本地发现的设备在线
                                deviceData.setLocalOnline(true);
                            } else {
                                if (deviceData.getStatus() == 1) {
                                    deviceData.setLocalOnline(false);
                                }
                            }
                        }
                    } else if (isLocalDevice == 3) {

                        // Mode 3 does no local lookup: every status-1 device becomes 3, and other
                        // statuses are left as they are.
                        for (DeviceData deviceData : deviceModelList) {
                            if (deviceData.getCombleDeviceType() == 0) {
                                deviceData.setCombleDeviceType(CombloAndBleQuerUtils.getInstance().querDeviceCombloType(deviceData.getIotId()));
                            }

                            if (deviceData.getStatus() == 1) {
                                deviceData.setStatus(3);
                            } else {
                                if (deviceData.getStatus() == 3) {
                                    deviceData.setStatus(3);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Page 1 replaces roomDeviceList; later pages append to it. A failure on page 1 shows the
     * error view; on later pages it shows a toast, using the generic network text when the code is
     * 0 or the message is empty, moves the page number back and opens loading more again, so the
     * next scroll to the end asks for the same page.
     */
    private void getRoomDeviceList(String homeId, String roomId, final int pageNo, int pageSize) {
        // The callbacks test the final parameter pageNo, the page this request asked for, not the
        // field, which a newer load may have changed.
        RoomManagerModel.getInstance().getRoomDeviceListInfo(homeId, roomId, pageNo, pageSize, new ApiCallBack<RoomDeviceListResponse>() {

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (pageNo == 1) {
                    if (view != null) {
                        if (view.get() != null) {
                            view.get().hideLoading();
                            view.get().showErrorView();
                        }
                    }
                } else {
                    // Restores the field so the next load-more asks for the same page again.
                    RoomDetailPresenter.this.pageNo--;
                    if (errorCode == 0 || TextUtils.isEmpty(errorMsg)) {
                        if (view != null) {
                            if (view.get() != null) {
                                view.get().hideLoading();
                                view.get().showToast(AApplication.getInstance().getString(R.string.component_network_error));
                                view.get().openLoadMore();
                            }
                        }
                    } else {
                        if (view != null) {
                            if (view.get() != null) {
                                view.get().hideLoading();
                                view.get().showToast(errorMsg);
                                view.get().openLoadMore();
                            }
                        }
                    }
                }

            }

            @Override
            public void onSuccess(RoomDeviceListResponse data) {
                // If the response or its items are null, no list change or view call happens.
                if (data != null) {
                    if (data.getItems() != null) {
                        // total is refreshed from every successful page.
                        total = data.getTotal();

                        // Items are converted to DeviceData by serialising them to JSON and
                        // parsing that JSON back.
                        List<DeviceData> deviceData = JSON.parseArray(JSON.toJSONString(data.getItems()), DeviceData.class);

                        if (pageNo == 1) { //处理第一页显示
                            if (roomDeviceList != null) {
                                if (roomDeviceList.size() > 0) {
                                    // The old rows are cleared only once page 1 succeeds, so they
                                    // stay visible if a reload fails.
                                    roomDeviceList.clear();
                                }
                            }

                            if (deviceData != null && deviceData.size() > 0) {
                                // New rows are registered with DeviceDataCenter under this room
                                // before they join the list.
                                DeviceDataCenter.getDeviceDataCenter().addDeviceList(deviceData, true, roomId);
                                roomDeviceList.addAll(deviceData);
                                // The local-status matching runs in mode 1 over the whole list,
                                // not just over the new rows.
                                localDeviceQuery(roomDeviceList, 1);

                            }

                            if (view != null) {
                                if (view.get() != null) {

                                    view.get().hideLoading();
                                    view.get().loadRoomDeviceList(roomDeviceList);
                                    upHeadView(total);
                                    // Example: total 45 with pages of 20 gives 20 rows and then
                                    // 40, both under 45, so load-more stays open; page 3 brings 45
                                    // and ends it. An empty room with total 0 closes it at once.
                                    if (roomDeviceList.size() >= total) {
                                        view.get().closeLoadMore();
                                    } else {
                                        view.get().openLoadMore();
                                    }
                                }
                            }
                        } else { //处理下一页加载
                            if (deviceData != null && deviceData.size() > 0) {
                                DeviceDataCenter.getDeviceDataCenter().addDeviceList(deviceData, true, roomId);

                                roomDeviceList.addAll(deviceData);
                                localDeviceQuery(roomDeviceList, 1);
                            }

                            if (view != null) {
                                if (view.get() != null) {
                                    view.get().loadRoomDeviceList(roomDeviceList);

                                    // Later pages end with loadMoreEnd rather than closeLoadMore,
                                    // and they do not update the header count.
                                    if (roomDeviceList.size() >= total) {
                                        view.get().loadMoreEnd();
                                    } else {
                                        view.get().openLoadMore();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The home details must load before the device list; the list is requested only after a
     * non-null success, from the first page with a page size of 20.
     */
    private void querHomeInfo() {
        HomeManagerModel.getInstance().getHomeDetailInfo(homeId, new ApiCallBack() {

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (view != null) {
                    if (view.get() != null) {
                        view.get().hideLoading();
                        view.get().showErrorView();
                    }
                }
            }

            @Override
            public void onSuccess(Object data) {

                if (data != null) {
                    // The home data is parsed from data.toString(); null data stops the chain, so
                    // no list request is made and the view is not told.
                    homeData = JSON.parseObject(data.toString(), HomeData.class);

                    // Uses the pageNo field, which roomDeviceListQuery has reset to 1.
                    getRoomDeviceList(homeId, roomId, pageNo, 20);
                }
            }
        });
    }

    /**
     * Shows the room's device total in the header; it is called only from the first-page success,
     * after the view has been checked.
     */
    private void upHeadView(int total) {
        if (view != null) {
            view.get().updataHeaderView(total);
        }
    }

    /**
     * Sends a single property write to the device's panel; the position argument is not used, and
     * the row is not redrawn here.
     */
    public void controlDeviceSwtich(final DeviceData deviceData, IotIdPresenterRequest request, final int newValue, final int position) {
        boolean isOpen = false;

        // A missing device or an empty property list only logs and sends nothing.
        if (deviceData == null || deviceData.getPropertyList() == null || deviceData.getPropertyList().size() == 0) {
            ALog.d("RoomDetail", "开启失败");
        } else {
            for (BaseDevicePropertyModel baseDevicePropertyModel : deviceData.getPropertyList()) {

                // Picks the first property whose identifier SwitchManager recognises as a switch.
                if (baseDevicePropertyModel != null && SwitchManager.hasSwitch(baseDevicePropertyModel.getIdentifier())) {
                    isOpen = true;

                    Map<String, Object> items = new HashMap<>();
                    // The payload takes the form {"iotId": request.iotId, "items": {identifier:
                    // newValue}}; the iotId comes from the request, not from deviceData.
                    items.put(baseDevicePropertyModel.getIdentifier(), newValue);

                    Map<String, Object> param = new HashMap<>();

                    param.put("iotId", request.iotId);
                    param.put("items", items);

                    String setModel = JSON.toJSONString(param);

                    // If DeviceDataCenter has no panel device for this iotId, the method returns
                    // without sending.
                    PanelDevice panelDevice = DeviceDataCenter.getDeviceDataCenter().getPanelDeviceForIotID(request.iotId);

                    if (panelDevice == null) {
                        ALog.d("RoomDetail", "Device center panelDevice null");
                        return;
                    }

                    // init is started without waiting for its callback, and setProperties is
                    // issued straight after it.
                    if (!panelDevice.isInit()) {
                        panelDevice.init(null, new IPanelCallback() {
                            @Override
                            public void onComplete(boolean b, Object o) {
                            }
                        });
                    }

                    // The write result is only logged; the list and the view are not updated from
                    // it.
                    panelDevice.setProperties(setModel, new IPanelCallback() {
                        @Override
                        public void onComplete(boolean isSuccess, Object data) {
                            ALog.d("RoomDetail", "controlDeviceSwtich setProperties isSuccess:" + isSuccess + " data:" + GsonUtils.toJson(data) + " newValue:" + newValue);

                        }
                    });

                    // 多个开关的话，只默认控制第一个开关
                    break;
                }
            }

            // isOpen stays false when no property is a recognised switch.
            if (!isOpen) {
                ALog.d("RoomDetail", "开启失败");
            }
        }
    }

    /**
     * 打开面板前预加载设备数据
     */
    private void preStartDevicePanel(final String pageUrl, final Bundle options, final String iotId) {

        /**刷新设备影子*/
        UpdateParam updateParam = new UpdateParam();
        // The device shadow is refreshed for every type except Wi-Fi status, and its result is
        // only logged.
        updateParam.updateType = TmpEnum.DeviceShadowUpdateType.UPDATE_OPTION_ALL_TYPE_EXCEPT_WIFISTATUS;
        DeviceShadowMgr.getInstance().refreshDeviceShadow(iotId, updateParam, new IProcessListener() {
            @Override
            public void onFail(ErrorInfo errorInfo) {
                ALog.d("RoomDetail", "DeviceShadowMgr.getInstance().refreshDeviceShadow ErrorInfo: " + GsonUtils.toJson(errorInfo));
            }

            @Override
            public void onSuccess(Object data) {
                ALog.d("RoomDetail", "DeviceShadowMgr.getInstance().refreshDeviceShadow Object: " + GsonUtils.toJson(data));
            }
        });

        /**打开面板*/
        if (this.view != null) {
            // The panel opens at once, without waiting for the shadow refresh or the property
            // preload.
            if (this.view.get() != null) {
                ALog.d("BoneKit", "click device、url = " + pageUrl + " 、 options = " + options.toString());
                this.view.get().openDevicePanel(iotId, pageUrl, options);
            }
        }

        /**预加载面板属性*/
        ThreadPool.DefaultThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {

                ALog.d("RoomDetail", "getPanelDevice iotId:" + iotId);

                // On a pool thread, an initialised panel device caches its properties directly;
                // otherwise it is initialised with the application context first.
                PanelDevice panelDevice = DeviceDataCenter.getDeviceDataCenter().getPanelDeviceForIotID(iotId);

                if (panelDevice == null) {
                    ALog.d("RoomDetail", "pre start panel Device Center null");
                    return;
                }

                if (panelDevice.isInit()) {
                    panelDevice.cacheProperties(new IPanelCallback() {
                        @Override
                        public void onComplete(boolean b, Object o) {
                            if (o != null) {
                                ALog.d("RoomDetail", "--耗时操作检查--" + "boolean：" + b + "--对象--" + JSON.toJSONString(o));
                            }
                        }
                    }, null);
                } else {
                    // The init callback ignores its success flag and caches the properties either
                    // way.
                    panelDevice.init(AApplication.getInstance().getApplicationContext(), new IPanelCallback() {
                        @Override
                        public void onComplete(boolean b, Object o) {

                            panelDevice.cacheProperties(new IPanelCallback() {
                                @Override
                                public void onComplete(boolean b, Object o) {
                                    if (o != null) {
                                        ALog.d("RoomDetail", "--耗时操作检查--" + "boolean：" + b + "--对象--" + JSON.toJSONString(o));

                                    }
                                }
                            }, null);
                        }
                    });
                }
            }
        });
    }

}

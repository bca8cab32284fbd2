/*
 * Loads a home's details, pages through the devices not in any room, and creates a room,
 * optionally assigning chosen devices to it. querHomeInfo must succeed first, because createRoom
 * sends its request only once homeData is set. Creation is a chain of two requests, creating the
 * room and then assigning devices. Only after both succeed does it update the local DeviceData
 * objects, hand them to DeviceDataCenter and post a RoomUpdateMessage on EventBus. The view is
 * held weakly, and every callback checks it before touching it.
 */
package com.aliyun.iot.ilop.page.device.home.tab.room.create;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.device.DeviceDataCenter;
import com.aliyun.iot.ilop.page.device.home.data.HomeData;
import com.aliyun.iot.ilop.page.device.home.model.HomeManagerModel;
import com.aliyun.iot.ilop.page.device.room.data.RoomData;
import com.aliyun.iot.ilop.page.device.room.data.RoomUpdateMessage;
import com.aliyun.iot.ilop.page.device.room.model.RoomManagerModel;
import com.aliyun.iot.modules.api.room.response.GetNotRoomDeviceListResponse;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RoomCreatePresenter implements RoomCreateContract.Presenter<RoomCreateContract.View> {

    /**
     * Held weakly so pending callbacks do not keep the screen alive, and set to null by
     * detachView.
     */
    public WeakReference<RoomCreateContract.View> view;

    public HomeData homeData;
    public RoomData roomData;
    /**
     * Built only when createRoom gets a non-empty list; a null or empty list leaves the previous
     * value as it was.
     */
    public List<String> deviceIotIds;
    public List<DeviceData> createRoomDeviceList;
    public String mHomeID;

    /**
     * Gathers the pages of devices and is cleared at the start of querUserDeviceList before page 1
     * is requested.
     */
    public List<DeviceData> notAddDeviceDatas = new ArrayList<>();
    /**
     * Becomes true once the room exists and is never reset, and is passed to createRoomFail so the
     * view can tell a failure during device assignment from a failure to create the room.
     */
    public boolean isCreate = false;

    @Override
    public void initPresenter() {

    }

    @Override
    public void uninitPresenter() {

    }

    @Override
    public void attachView(RoomCreateContract.View view) {
        this.view = new WeakReference<>(view);
    }

    @Override
    public void detachView() {
        if (view != null && view.get() != null) {
            this.view.clear();
            this.view = null;
        }
    }

    @Override
    public HomeData homeDataGet() {
        return this.homeData;
    }

    @Override
    public void querHomeInfo(String homeId) {
        // Kept so the RoomUpdateMessage posted after device assignment names this home.
        mHomeID = homeId;
        if (view != null && view.get() != null) {
            view.get().showLoading();
        }

        HomeManagerModel.getInstance().getHomeDetailInfo(homeId, new ApiCallBack() {
            @Override
            public void onFail(int code, String msg) {
                if (view != null && view.get() != null) {
                    view.get().hideLoading();
                    view.get().showErrorView();
                }
            }

            @Override
            public void onSuccess(Object o) {
                if (o != null) {
                    // The loading indicator started above stays visible through the chained device
                    // query, which hides it when it finishes or fails.
                    homeData = JSON.parseObject(o.toString(), HomeData.class);
                    querUserDeviceList();
                }
            }
        });
    }

    @Override
    public void querUserDeviceList() {
        //查询列表
        notAddDeviceDatas.clear();
        // Paging starts at page 1 with 20 devices per page.
        getUserDeviceList(1, 20);
    }

    @Override
    public void createRoom(final String roomName, List<DeviceData> deviceDatas) {
        if (view != null && view.get() != null) {
            view.get().showLoading();
        }
        createRoomDeviceList = deviceDatas;
        // Collects the iotIds of the chosen devices, which the assignment request sends after the
        // room is created.
        if (deviceDatas != null && deviceDatas.size() > 0) {
            deviceIotIds = new ArrayList<>();
            for (DeviceData deviceData : deviceDatas) {
                deviceIotIds.add(deviceData.getIotId());
            }
        }
        ALog.d("RoomCreate", "doCreate roomName->"+roomName+" iotIDs->"+ JSON.toJSONString(deviceIotIds));
        // Without home details no request is sent.
        if (homeData != null) {
            RoomManagerModel.getInstance().createRoom(homeData.getHomeId(), roomName, "room_card_img_default", new ApiCallBack() {
                @Override
                public void onFail(int i, String s) {
                    ALog.d("RoomCreate", "create room onFail");
                    if (view != null && view.get() != null) {
                        view.get().hideLoading();
                        // Code 0 or an empty message falls back to the generic network-error
                        // string; otherwise the server message is shown.
                        if (i == 0 || TextUtils.isEmpty(s)) {
                            view.get().showToast(AApplication.getInstance().getString(R.string.component_network_error));
                        } else {
                            view.get().showToast(s);
                        }
                        view.get().createRoomFail(isCreate);
                    }
                }

                @Override
                public void onSuccess(Object o) {
                    if (o != null) {
                        String roomID = o.toString();
                        if (!TextUtils.isEmpty(roomID)) {
                            isCreate = true;
                            roomData = new RoomData();
                            roomData.setName(roomName);
                            roomData.setRoomId(roomID);
                            ALog.d("RoomCreate", "create room ok");
                            // With chosen devices, success is reported only after the second
                            // request assigns them to the new room.
                            if (deviceIotIds != null && deviceIotIds.size() > 0) {
                                addDeviceInRoom(roomData.getRoomId(), homeData.getHomeId(), deviceIotIds);
                            } else {
                                if (view != null && view.get() != null) {
                                    view.get().hideLoading();
                                    view.get().createRoomSuccess();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    private void addDeviceInRoom(String roomid, String homeid, List<String> ids) {
        ALog.d("RoomCreate", "do addDeviceInRoom");
        RoomManagerModel.getInstance().updateRoomDevice(homeid, roomid, ids, new ApiCallBack() {
            @Override
            public void onFail(int i, String s) {
                ALog.d("RoomCreate", "add devcie list fail");

                if (view != null && view.get() != null) {
                    view.get().hideLoading();
                    if (i == 0 || TextUtils.isEmpty(s)) {
                        view.get().showToast(AApplication.getInstance().getString(R.string.component_network_error));
                    } else {
                        view.get().showToast(s);
                    }
                    view.get().createRoomFail(isCreate);
                }

            }

            @Override
            public void onSuccess(Object o) {
                ALog.d("RoomCreate", "add device success");
                //本地数据更新
                for (DeviceData deviceData : createRoomDeviceList) {
                    deviceData.setRoomName(roomData.getName());
                    deviceData.setRoomId(roomData.getRoomId());
                }
                DeviceDataCenter.getDeviceDataCenter().addDeviceList(createRoomDeviceList, false, roomid);

                RoomUpdateMessage roomUpdateMessage = new RoomUpdateMessage();
                // Other screens listening on EventBus learn that this home's room devices have
                // changed.
                roomUpdateMessage.setType(RoomUpdateMessage.TYPE.DEVICE_UPDATE);
                roomUpdateMessage.setHomeId(mHomeID);
                EventBus.getDefault().post(roomUpdateMessage);
                if (view != null && view.get() != null) {
                    view.get().hideLoading();
                    view.get().createRoomSuccess();
                }
            }
        });

    }


    /**
     * Fetches one page and calls itself for the next until the total is reached or a page comes
     * back empty. With total 45 and page size 20, pages 1, 2 and 3 give 20, 40 and 45 devices, and
     * paging stops because 45 is not greater than 45.
     */
    private void getUserDeviceList(final int pageNo, final int pageSize) {
        RoomManagerModel.getInstance().getNotRoomDeviceList(null, pageNo, pageSize, new ApiCallBack<GetNotRoomDeviceListResponse>() {
            @Override
            public void onFail(int code, String s) {
                if (view != null && view.get() != null) {
                    view.get().hideLoading();
                    view.get().showErrorView();
                }
            }

            @Override
            public void onSuccess(GetNotRoomDeviceListResponse response) {
                if (response != null && response.getItems() != null) {
                    long total = response.getTotal();
                    // Converts the response items into DeviceData by serialising them to JSON and
                    // parsing them back.
                    String jsonStr = JSON.toJSONString(response.getItems());
                    List<DeviceData> curDeviceDatas = JSON.parseArray(jsonStr, DeviceData.class);
                    notAddDeviceDatas.addAll(curDeviceDatas);
                    if (total > notAddDeviceDatas.size() && curDeviceDatas != null && curDeviceDatas.size() != 0) {
                        getUserDeviceList(pageNo + 1, pageSize);
                    } else {
                        if (view != null && view.get() != null) {
                            view.get().hideLoading();
                            view.get().loadUserDeviceList(notAddDeviceDatas);
                        }
                    }
                }
            }
        });
    }
}

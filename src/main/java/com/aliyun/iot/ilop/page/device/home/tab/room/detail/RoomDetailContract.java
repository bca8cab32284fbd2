/*
 * Declares the view and presenter pair for a room's device list screen. The presenter takes room
 * queries, paging requests, device on/off requests and status updates keyed by iotId. The view
 * receives the resulting device list, a header device count, single-row refreshes, panel or
 * activity launches and load-more state changes.
 */
package com.aliyun.iot.ilop.page.device.home.tab.room.detail;

import android.content.Intent;
import android.os.Bundle;

import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.bean.request.TurnOffDeviceRequest;
import com.aliyun.iot.ilop.page.device.bean.request.TurnOnDeviceRequest;
import com.aliyun.iot.ilop.page.device.home.data.HomeData;
import com.aliyun.iot.ilop.page.device.module.base.IBasePresenter;
import com.aliyun.iot.ilop.page.device.module.base.IBaseView;
import com.aliyun.iot.modules.api.model.BaseDevicePropertyModel;

import java.util.List;

public interface RoomDetailContract {

    interface View extends IBaseView {

        void loadRoomDeviceList(List<DeviceData> devices);

        void openDevicePanel(String productKey, String iotId, Bundle bundle);

        void gotoActivity(Intent intent);

        void updataHeaderView(long deviceNum);

        /**
         * Takes a single index rather than a list, matching the int position that turnOnDevice and
         * turnOffDevice carry.
         */
        void updateDeviceItem(int index);

        /**
         * loadMoreEnd, openLoadMore and closeLoadMore are the view's paging signals.
         * loadMoreRoomDeviceList is the presenter-side paging request.
         */
        void loadMoreEnd();

        void openLoadMore();

        void closeLoadMore();
    }

    interface Presenter<T> extends IBasePresenter<T> {

        void upDataRoomName(String roomName);

        void roomDeviceListQuery(String selectedRoomId, String tag);

        void upDataDevice(DeviceData deviceData);

        void startDevicePanel(DeviceData deviceData);

        void loadMoreRoomDeviceList();

        HomeData homeDataGet();

        void turnOnDevice(DeviceData deviceData, TurnOnDeviceRequest request, int position);

        void turnOffDevice(DeviceData deviceData, TurnOffDeviceRequest request, int position);

        void updateDeviceStatus(String iotId, int status);

        void updateDeviceSwitchValue(String iotId, List<BaseDevicePropertyModel> propertyList);

        void updataDeviceBleScan(String iotId, boolean needUpdate);

        void updataDeviceCombleType(String iotId, int blemeshstatus);
    }

}

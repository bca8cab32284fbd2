/*
 * Declares the two sides of the home device list screen's presenter and view pair. The View
 * receives results: whole-list loads, single-item updates, paging, sub-device outcomes and
 * navigation requests. The Presenter receives the screen's actions: removing, renaming,
 * reordering, switching and querying devices. Only declarations live here, so the call order
 * between the two sides is set by the implementations.
 */
package com.aliyun.iot.ilop.page.device.home.device;

import android.content.Intent;
import android.os.Bundle;

import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.iot.aep.sdk.shortcut.external.BoneShortcut;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.bean.request.TurnOffDeviceRequest;
import com.aliyun.iot.ilop.page.device.bean.request.TurnOnDeviceRequest;
import com.aliyun.iot.ilop.page.device.home.data.HomeDeviceSectionData;
import com.aliyun.iot.ilop.page.device.module.base.IBasePresenter;
import com.aliyun.iot.ilop.page.device.module.base.IBaseView;
import com.aliyun.iot.modules.api.model.BaseDevicePropertyModel;

import java.util.List;

/**
 * Groups View and Presenter so each implementation names one contract type.
 */
public interface HomeDeviceContract {
    /**
     * Methods the presenter calls to push results back to the screen.
     */
    interface View extends IBaseView {

        void updateDeviceItem(int position);

        void refresh();

        void loadDeviceList(List<HomeDeviceSectionData> data);

        void gotoActivity(Intent intent);

        void getSubDeviceListSuccess(List<DeviceData> list);

        void getSubDeviceListFail();

        void delDeviceSuccess();

        void openDevicePanel(String pk, String dn, Bundle bundle);

        void openPlugin(String url, Bundle bundle);

        void loadMoreData(int count, int position);

        void showShortcutDialog(String homeId, BoneShortcut bone);

        void renameSuccess();

        void dissmissEditDialog();
    }

    /**
     * Actions the screen asks for; T is the view type handed to IBasePresenter.
     */
    interface Presenter<T> extends IBasePresenter<T> {

        void checkDeviceStatus();

        void upDataHomeId(String homeId);

        /**
         * Overloaded below with a list form for removing several devices at once.
         */
        void removeDevice(DeviceData device);

        void deviceRename(DeviceData device,String name);

        void updateDeviceStatus(String deviceId, int status);

        void startDevicePanel(DeviceData deviceData);

        void updateDeviceLocalStatus(DeviceData data);

        /**
         * The result of switching arrives through the passed IPanelCallback, not through a View
         * method.
         */
        void turnOnDevice(TurnOnDeviceRequest request, IPanelCallback callback);

        void turnOffDevice(TurnOffDeviceRequest request, IPanelCallback callback);

        void updateDeviceSwitchValue(String deviceId, List<BaseDevicePropertyModel> data);

        void delDeviceList(List<DeviceData> list);

        void boneUpdataDeviceName(String iotId, String name);

        void createTabl(List<DeviceData> list);

        String userSelectHomeIdGet();

        void homeDevcieReorder(String roomId, String iotId, int targetIndex);

        DeviceData getHomeDevice(String iotId);

        int shareTotleCountGet();

        /**
         * Takes page size and page index, so sub-devices are fetched one page per call.
         */
        void getSubDeviceList(DeviceData deviceData, int pageSize, int page, List<DeviceData> list);

        boolean onLoadMore();

        void removeDevice(List<DeviceData> list);

        void deviceShareList(List<DeviceData> list);

        void userShareDevcieReorder(String iotId,int targetIndex);

        List<HomeDeviceSectionData> deviceListGet();
    }
}

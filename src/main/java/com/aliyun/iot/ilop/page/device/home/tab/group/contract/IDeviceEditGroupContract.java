/*
 * Pairs the edit-group screen with its presenter: the presenter loads member and non-member
 * devices and saves a rename and member list, while the view answers with loading state, toasts,
 * both device lists and a success signal.
 */
package com.aliyun.iot.ilop.page.device.home.tab.group.contract;

import android.app.Activity;

import com.aliyun.iot.ilop.page.device.bean.ControlGroupDeviceData;

import java.util.List;

public interface IDeviceEditGroupContract {

    interface IDeviceEditGroupView {

        void showLoading();

        void hideLoading();

        void showToast(String toast);

        /**
         * 拉取设备列表的结果
         * @param deviceData
         */
        void showDeviceList(List<ControlGroupDeviceData> deviceData, List<ControlGroupDeviceData> addDeviceData);

        /**
         * 保存结果成功
         */
        void updateDeviceSuccess();

    }


    interface  IDeviceEditGroupPresenter{

        void getGroupDevices(String productKey, String DeviceName, String groupName);

        void getNotGroupDevices(String productKey, String DeviceName);

        void setActivity(Activity mActivity);

        /**
         * The implementation reads these arguments as home id, group id, group name and member
         * iotIds.
         */
        void updateDeviceGroupDevices(String productKey, String deviceName, String groupName, List<String> deviceList);

        void updateDevices();
    }

}

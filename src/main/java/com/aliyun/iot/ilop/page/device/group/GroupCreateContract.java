/*
 * Sets out the contract between the group-creation screen and its presenter. The presenter holds
 * the device list and the group name, adds and removes devices (one or all), saves, and reports
 * how many are added, which the screen uses to allow reordering. The screen builds its views,
 * refreshes the list and counter, shows toasts and loading, and is told whether saving succeeded.
 */
package com.aliyun.iot.ilop.page.device.group;

import android.app.Activity;

import com.aliyun.iot.ilop.page.device.group.data.GroupDeviceItem;

import java.util.List;

public interface GroupCreateContract
{
    interface Presenter
    {
        /**
         * 初始化数据
         * */
        void initData();

        void setActivity(Activity activity);

        String getGroupName();

        void setGroupName(String groupName);

        /**
         * 自定义分组点击增加添加设备
         *
         * */
        void addDevice(String iotId);


        /**
         * 自定义分组点击删除已添加的设备
         *
         * */
        void removeAddedDevice(String iotId);

        /**
         * 添加全部设备
         */
        void addAllDevice();

        /**
         * 移除全部设备
         */
        void removeAllAddedDevice();

        List<GroupDeviceItem> getData();

        void save();

        /**
         * 自定义分组时候只能添加两个以上设备才能修改顺序
         * */
        int getAddDeviceCount();

    }

    interface View{

        void initView();

        void updateDevices();

        void showToast(String content);

        void saveSuccess(boolean isSuccess);

        void showLoading();

        void hideLoading();
    }
}

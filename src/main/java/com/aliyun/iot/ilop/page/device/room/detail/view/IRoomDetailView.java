/*
 * Callbacks the room detail presenter drives: both device lists after loading, a not-in-room list
 * with its total, and confirmations of device and name updates.
 */
package com.aliyun.iot.ilop.page.device.room.detail.view;

import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.module.base.IBaseView;

import java.util.List;

public interface IRoomDetailView extends IBaseView {
    void getRoomDeviceListSuccess(List<DeviceData> roomDeviceList, List<DeviceData> unBindeviceList);
    void getNotRoomDeviceListSuccess( long total,List<DeviceData>unBindeviceList);
    void updateDeviceListSuccess();
    void updateNameSuccess(String name);
}

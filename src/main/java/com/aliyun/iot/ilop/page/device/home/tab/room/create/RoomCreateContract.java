/*
 * Declares what the room-creation screen and its presenter call on each other: the presenter loads
 * the home, lists devices and creates a room, and the view shows success, failure and the loaded
 * device list.
 */
package com.aliyun.iot.ilop.page.device.home.tab.room.create;

import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.home.data.HomeData;
import com.aliyun.iot.ilop.page.device.module.base.IBasePresenter;
import com.aliyun.iot.ilop.page.device.module.base.IBaseView;

import java.util.List;

public interface RoomCreateContract {
    interface View extends IBaseView {
        void createRoomSuccess();
        void createRoomFail(boolean isShowDialog);
        void loadUserDeviceList(List<DeviceData> dataList);
    }

    interface Presenter<T> extends IBasePresenter<T> {
        void createRoom(String roomName, List<DeviceData> deviceDatas);
        void querUserDeviceList();
        void querHomeInfo(String homeId);

        HomeData homeDataGet();
    }
}

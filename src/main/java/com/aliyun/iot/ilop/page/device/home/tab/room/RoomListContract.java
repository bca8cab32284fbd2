/*
 * Declares the view/presenter contract for the room list screen. The presenter takes home and room
 * ids to query, reorder, rename and delete rooms and to switch devices on or off. The view
 * receives the loaded room list and a callback when deletion succeeds.
 */
package com.aliyun.iot.ilop.page.device.home.tab.room;

import com.aliyun.iot.ilop.page.device.module.base.IBasePresenter;
import com.aliyun.iot.ilop.page.device.module.base.IBaseView;
import com.aliyun.iot.ilop.page.device.room.data.RoomData;

import java.util.List;

public interface RoomListContract {

    interface View extends IBaseView{
        void loadRoomList(List<RoomData> roomDataList);
        void delRoomSuccess();
    }

    interface Presenter<T> extends IBasePresenter<T> {
        void roomListQuery(String homeId);
        void doSwitch(final boolean isOn, final String homeId, final int cuIndex);

        void roomReOrder(final String homeId, final String roomId, final int cuInde);

        void delRoom(List<RoomData> selcetedList);

        void upDataRoomName(final String homeId, final String name, final String roomId);
    }
}

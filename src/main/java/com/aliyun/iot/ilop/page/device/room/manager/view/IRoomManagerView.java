package com.aliyun.iot.ilop.page.device.room.manager.view;

import com.aliyun.iot.ilop.page.device.module.base.IBaseView;
import com.aliyun.iot.ilop.page.device.room.data.RoomData;

import java.util.List;

/**
 *
 * 房间管理:
 *  //删除房间
 *  //拖拽返回的数据
 *  //获取房间列表
 *
 */
public interface IRoomManagerView extends IBaseView{
    /**
     * 显示房间列表
     * @param data
     */
    void showRoomList(List<RoomData> data);

    /**
     * 成功后通知
     * @param roomData
     */
    void addRoomInfo(RoomData roomData);
    /**
     * 成功后通知
     * @param roomId
     */
    void deleteRoomInfo(String roomId);
    /**
     * 成功后通知
     */
    void sortRoomSuccess();

}

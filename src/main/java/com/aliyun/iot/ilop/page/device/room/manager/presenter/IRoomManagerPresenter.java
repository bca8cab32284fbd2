package com.aliyun.iot.ilop.page.device.room.manager.presenter;

import com.aliyun.iot.ilop.page.device.module.base.AbstractPresenter;
import com.aliyun.iot.ilop.page.device.room.manager.view.IRoomManagerView;

import java.util.List;

/**
 * 房间管理的业务定义
 */
public abstract class IRoomManagerPresenter extends AbstractPresenter<IRoomManagerView> {

    /**
     * 获取房间列表
     * @param homeId
     */
    public abstract void getRoomListInfo(String homeId);

    /**
     * 创建房间
     * @param homeId
     * @param createRoomName
     */
    public abstract void createRoom(String homeId,String createRoomName);

    /**
     * 删除房间
     * @param homeId
     * @param roomId
     */
    public abstract void deleteRoom(String homeId, String roomId);

    /**
     * 交换或拖拽房间，保存sort到服务端
     * @param homeId
     * @param data
     */
    public abstract void sortRoom(String homeId,List<String> data);
}

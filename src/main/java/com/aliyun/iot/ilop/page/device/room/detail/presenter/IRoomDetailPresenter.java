/*
 * Contract for the room detail presenter bound to an IRoomDetailView: load a room's devices and
 * the devices outside it, update the room's name and description, and send a new device list for
 * the room.
 */
package com.aliyun.iot.ilop.page.device.room.detail.presenter;

import com.aliyun.iot.ilop.page.device.module.base.AbstractPresenter;
import com.aliyun.iot.ilop.page.device.room.detail.view.IRoomDetailView;

import java.util.List;

public abstract class IRoomDetailPresenter extends AbstractPresenter<IRoomDetailView> {
    public abstract void  getNotRoomDeviceList(String exculdeRoomId,int pageNo,int pageSize);
    public abstract void updateRoom( String homeId,String roomId,String name,String description);
    public abstract void updateRoomDevice( String homeId,String roomId,List<String> deviceList);
    public abstract void getRoomDeviceListInfo( String homeId,String roomId);
}

/*
 * Carries out each room operation by forwarding it to the IRoomModule registered with
 * ModuleManager, which is looked up again on every call. No method returns a value, and results
 * arrive only through the ApiCallBack. When no IRoomModule is registered, the method returns
 * without doing anything and the callback is never invoked, so callers cannot count on it firing.
 * The two device-list queries also send a fixed list of property identifiers with the request.
 */
package com.aliyun.iot.ilop.page.device.room.model;

import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.iot.modules.api.IRoomModule;
import com.aliyun.iot.modules.base.ModuleManager;

import java.util.List;

public class RoomManagerModel implements IRoomManagerModel{

    /**
     * Shared instance, created lazily by getInstance; because the field is public, other code can
     * also assign it directly.
     */
    public static RoomManagerModel roomManagerModel;

    /**
     * Returns the cached instance, creating it on the first call while the field is still null.
     */
    public static RoomManagerModel getInstance(){
        if(roomManagerModel == null){
            roomManagerModel = new RoomManagerModel();
        }
        return roomManagerModel;
    }

    @Override
    public void roomRdOrder(String homeId, String roomId,int order, final ApiCallBack cb) {
        IRoomModule iRoomModule = ModuleManager.getInstance().getModule(IRoomModule.class);
        if(iRoomModule!=null){
            // The module method takes the room id first and the home id second, the reverse of
            // this method's parameters.
            iRoomModule.sortRoomSingle(roomId,homeId,order,cb);
        }
    }
    @Override
    public void getRoomListInfo(String homeId, final ApiCallBack cb,int pageSize) {
        IRoomModule iRoomModule = ModuleManager.getInstance().getModule(IRoomModule.class);
        if(iRoomModule!=null){
            iRoomModule.getAllRoomListInfo(pageSize,homeId,cb);
        }
    }
    @Override
    public void updateRoom(String iotId,  String roomId,String roomName,String roomIcon, ApiCallBack cb) {
        IRoomModule iRoomModule = ModuleManager.getInstance().getModule(IRoomModule.class);
        if(iRoomModule!=null){
            iRoomModule.updateRoom(iotId,roomId,roomName,roomIcon,cb);
        }
    }
    @Override
    public void getRoomDetail(String iotId, String roomId, ApiCallBack cb) {
        IRoomModule iRoomModule = ModuleManager.getInstance().getModule(IRoomModule.class);
        if(iRoomModule!=null){
            iRoomModule.getRoomDetail(iotId,roomId,cb);
        }
    }
    @Override
    public void getRoomDeviceListInfo(String homeId, String roomId,int pageSize,int pageNum, ApiCallBack cb) {
        // A JSON array string of eight property identifiers, passed to the module together with
        // the paging values; getNotRoomDeviceList sends the same string.
        String identifier = "[\"allPowerstate\",\"powerstate\",\"PowerSwitch\",\"LightSwitch\",\"WorkSwitch\",\"powerstate1\",\"powerstate2\",\"powerstate3\"]";
        IRoomModule iRoomModule = ModuleManager.getInstance().getModule(IRoomModule.class);
        if(iRoomModule!=null){
            iRoomModule.getRoomDeviceList(homeId,roomId,identifier,pageSize,pageNum,cb);
        }
    }
    @Override
    public void updateRoomDevice(String iotId, String roomId, List<String> addList, ApiCallBack cb) {
        IRoomModule iRoomModule = ModuleManager.getInstance().getModule(IRoomModule.class);
        if(iRoomModule!=null){
            // The room id is passed before iotId, reversing this method's parameter order.
            iRoomModule.updateRoomDevice(roomId,iotId,addList,cb);
        }
    }
    @Override
    public void createRoom(String iotId, String roomName, String roomIcon, ApiCallBack cb) {
        IRoomModule iRoomModule = ModuleManager.getInstance().getModule(IRoomModule.class);
        if(iRoomModule!=null){
            iRoomModule.createRoom(iotId,roomName,roomIcon,cb);
        }
    }
    @Override
    public void deleteRoom(String iotId, String roomId, final ApiCallBack cb) {
        IRoomModule iRoomModule = ModuleManager.getInstance().getModule(IRoomModule.class);
        if(iRoomModule!=null){
            iRoomModule.deleteRoom(iotId,roomId,cb);
        }
    }
    @Override
    public void sortRoom(String iotId, List<String> roomlist, ApiCallBack cb) {
        IRoomModule iRoomModule = ModuleManager.getInstance().getModule(IRoomModule.class);
        if(iRoomModule!=null){
            iRoomModule.sortRoomList(iotId,roomlist,cb);
        }
    }
    @Override
    public void getNotRoomDeviceList(String homeId, int pageSize, int pageNum, ApiCallBack cb) {
        String identifier = "[\"allPowerstate\",\"powerstate\",\"PowerSwitch\",\"LightSwitch\",\"WorkSwitch\",\"powerstate1\",\"powerstate2\",\"powerstate3\"]";
        IRoomModule iRoomModule = ModuleManager.getInstance().getModule(IRoomModule.class);
        if(iRoomModule!=null){
            // Here the identifier string goes after the paging values, while getRoomDeviceList
            // passes it before them.
            iRoomModule.getNotRoomDeviceList(homeId,pageSize,pageNum,identifier,cb);
        }
    }
}

/*
 * Carries a home id, a room id and a list of iot ids, and sets the inherited path and version to
 * the room full-update endpoint.
 */
package com.aliyun.iot.modules.room.request;

import java.util.List;

public class UpdateRoomDeviceRequest extends RoomBaseRequest {

    public  static final String ROOM_MANAGER_DEVICE_UPDATE = "/living/home/room/device/full/update";//重置房间设备
    public  static final String ROOM_MANAGER_DEVICE_UPDATE_VERSION = "1.0.0";
    public String homeId;
    public String roomId;
    public List<String> iotIdList;

    /**
     * The id list is stored as the same reference the caller passed, so changing it later changes
     * what this request holds. An empty or null list is stored as is, with no check.
     */
    public UpdateRoomDeviceRequest(String homeId, String roomId, List<String> iotIdList) {
        this.homeId = homeId;
        this.roomId = roomId;
        this.iotIdList = iotIdList;
        API_PATH = ROOM_MANAGER_DEVICE_UPDATE;
        API_VERSION = ROOM_MANAGER_DEVICE_UPDATE_VERSION;
    }

    public String getHomeId() {
        return homeId;
    }

    public List<String> getIotIdList() {
        return iotIdList;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }


    public void setIotIdList(List<String> iotIdList) {
        this.iotIdList = iotIdList;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}

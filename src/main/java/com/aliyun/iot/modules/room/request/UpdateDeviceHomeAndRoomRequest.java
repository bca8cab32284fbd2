/*
 * Carries a home id, a room id and a list of HomeDeviceModel entries for the device-move endpoint.
 * All three constructors set the same path and version and differ only in which fields they fill.
 * Any field a constructor skips stays null.
 */
package com.aliyun.iot.modules.room.request;

import androidx.annotation.NonNull;

import com.aliyun.iot.modules.api.model.HomeDeviceModel;

import java.util.List;

public class UpdateDeviceHomeAndRoomRequest extends RoomBaseRequest{
    public  static final String HOME_DEIVE_MOVE = "/living/home/device/move";
    public  static final String HOME_DEIVE_MOVE_VERSION = "1.0.0";
    public String homeId;
    public String roomId;
    public List<HomeDeviceModel> deviceList;

    /**
     * The NonNull annotations are not checked at run time, so a null still gets stored. The device
     * list is kept by reference, not copied.
     */
    public UpdateDeviceHomeAndRoomRequest(@NonNull String homeId,
                                          @NonNull String roomId,
                                          @NonNull List<HomeDeviceModel> deviceList) {
        this.homeId = homeId;
        this.roomId = roomId;
        this.deviceList = deviceList;
        API_PATH = HOME_DEIVE_MOVE;
        API_VERSION = HOME_DEIVE_MOVE_VERSION;
    }

    public List<HomeDeviceModel> getDeviceList() {
        return deviceList;
    }

    public String getHomeId() {
        return homeId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setDeviceList(List<HomeDeviceModel> deviceList) {
        this.deviceList = deviceList;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * This leaves roomId null, and setRoomId can fill it later.
     */
    public UpdateDeviceHomeAndRoomRequest(@NonNull String homeId,
                                          @NonNull List<HomeDeviceModel> deviceList) {
        this.homeId = homeId;
        this.deviceList = deviceList;
        API_PATH = HOME_DEIVE_MOVE;
        API_VERSION = HOME_DEIVE_MOVE_VERSION;
    }

    /**
     * This leaves homeId, roomId and deviceList all null until their setters are called.
     */
    public UpdateDeviceHomeAndRoomRequest() {
        API_PATH = HOME_DEIVE_MOVE;
        API_VERSION = HOME_DEIVE_MOVE_VERSION;
    }
}

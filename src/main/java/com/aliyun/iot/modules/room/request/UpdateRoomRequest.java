/*
 * Holds a new name and backgroudImage for an existing room, picked out by home id and room id, and
 * sets the inherited path and version to the room-update endpoint.
 */
package com.aliyun.iot.modules.room.request;

public class UpdateRoomRequest extends RoomBaseRequest {

    public  static final String ROOM_MANAGER_UPDATE = "/living/home/room/update";//修改房间信息
    public  static final String ROOM_MANAGER_UPDATE_VERSION = "1.0.1";
    public String homeId;
    public String roomId;
    public String name;
    public String backgroudImage;

    /**
     * All four values are stored as given, including null. Because all four parameters are
     * Strings, a wrong argument order still compiles and silently puts values into the wrong
     * fields.
     */
    public UpdateRoomRequest(String homeId, String roomId, String name, String backgroudImage) {
        this.homeId = homeId;
        this.roomId = roomId;
        this.name = name;
        this.backgroudImage = backgroudImage;
        API_PATH = ROOM_MANAGER_UPDATE;
        API_VERSION = ROOM_MANAGER_UPDATE_VERSION;
    }

    public String getBackgroudImage() {
        return backgroudImage;
    }

    public String getHomeId() {
        return homeId;
    }

    public String getName() {
        return name;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setBackgroudImage(String backgroudImage) {
        this.backgroudImage = backgroudImage;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}

/*
 * Carries the home and room ids that pick out one room, and sets the inherited path and version to
 * the room-delete endpoint.
 */
package com.aliyun.iot.modules.room.request;

public class DeleteRoomRequest extends RoomBaseRequest {

    public  static final String ROOM_MANAGER_DELETE = "/living/home/room/delete";//删除房间
    public  static final String ROOM_MANAGER_DELETE_VERSION = "1.0.0";

    public String homeId;
    public String roomId;

    /**
     * Both ids are stored as given, and nothing here rejects a null or empty value.
     */
    public DeleteRoomRequest(String homeId, String roomId) {
        this.homeId = homeId;
        this.roomId = roomId;
        API_PATH = ROOM_MANAGER_DELETE;
        API_VERSION = ROOM_MANAGER_DELETE_VERSION;

    }



    public String getHomeId() {
        return homeId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}

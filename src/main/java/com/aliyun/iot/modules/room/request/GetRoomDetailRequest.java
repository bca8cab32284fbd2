/*
 * Names one room, by room id and home id, and sets the inherited path and version to the room-get
 * endpoint.
 */
package com.aliyun.iot.modules.room.request;

public class GetRoomDetailRequest extends RoomBaseRequest {
    public  static final String ROOM_MANAGER_GET = "/living/home/room/get";//获取房间详情
    public  static final String ROOM_MANAGER_GET_VERSION = "1.0.1";
    public String roomId;
    public String homeId;

    /**
     * The argument order is roomId then homeId, the reverse of DeleteRoomRequest, so swapping them
     * still compiles but stores the wrong ids.
     */
    public GetRoomDetailRequest(String roomId, String homeId) {
        this.roomId = roomId;
        this.homeId = homeId;
        API_PATH = ROOM_MANAGER_GET;
        API_VERSION = ROOM_MANAGER_GET_VERSION;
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

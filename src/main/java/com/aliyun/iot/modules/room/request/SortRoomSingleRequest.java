/*
 * Moves one room to a target position. It carries the home id, the room id and an int targetOrder,
 * and sets the inherited path and version to the reorder endpoint.
 */
package com.aliyun.iot.modules.room.request;

public class SortRoomSingleRequest extends RoomBaseRequest {
    public  static final String LIVING_HOME_ROOM_REORDER = "/living/home/room/reorder";
    public  static final String LIVING_HOME_ROOM_REORDER_VERSION ="1.0.0";
    public String homeId;
    public String roomId;
    public int targetOrder;

    /**
     * targetOrder has no range check, so a negative value, or one past the last room, is stored as
     * is. An unset value defaults to 0 only through Java's field default.
     */
    public SortRoomSingleRequest(String homeId, String roomId, int targetOrder) {
        this.homeId = homeId;
        this.roomId = roomId;
        this.targetOrder = targetOrder;
        API_PATH = LIVING_HOME_ROOM_REORDER;
        API_VERSION = LIVING_HOME_ROOM_REORDER_VERSION;
    }

    public String getHomeId() {
        return homeId;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getTargetOrder() {
        return targetOrder;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setTargetOrder(int targetOrder) {
        this.targetOrder = targetOrder;
    }
}

/*
 * Holds the inputs for creating a room in a home and points the inherited API_PATH and API_VERSION
 * at the room-create endpoint. backgroudImage stays null until setBackgroudImage is called.
 */
package com.aliyun.iot.modules.room.request;

public class CreateRoomRequest extends RoomBaseRequest {
    public  static final String ROOM_MANAGER_CREATE = "/living/home/room/create";//新建房间
    public  static final String ROOM_MANAGER_CREATE_VERSION = "1.0.1";
    public String homeId;
    public String name;
    public String backgroudImage;

    /**
     * This body runs after RoomBaseRequest's constructor, so these assignments replace its empty
     * default path and version.
     */
    public CreateRoomRequest(String homeId, String name) {
        this.homeId = homeId;
        this.name = name;
        API_PATH = ROOM_MANAGER_CREATE;
        API_VERSION = ROOM_MANAGER_CREATE_VERSION;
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

    public void setBackgroudImage(String backgroudImage) {
        this.backgroudImage = backgroudImage;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setName(String name) {
        this.name = name;
    }
}

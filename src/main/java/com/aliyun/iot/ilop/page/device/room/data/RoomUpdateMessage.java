/*
 * Holds a home id and one of two update kinds, device or room, as settable fields.
 */
package com.aliyun.iot.ilop.page.device.room.data;

public class RoomUpdateMessage {

    public TYPE getType() {
        return type;
    }

    public String getHomeId() {
        return homeId;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    public enum TYPE{
        DEVICE_UPDATE, ROOM_UPDATE
    }

    public TYPE type;

    public String homeId;
}

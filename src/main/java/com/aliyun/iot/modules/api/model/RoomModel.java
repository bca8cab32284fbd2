/*
 * Plain bean with a getter and a setter for every public field: id, name, background image, device
 * counts and order. The field and both of its accessors use the spelling backgroudImage, so code
 * reaching for it must use that spelling too.
 */
package com.aliyun.iot.modules.api.model;

/**
 * A room of a home as the cloud lists it.
 */
public class RoomModel extends BaseModel {
    public String roomId;
    public String name;
    public String backgroudImage;
    /**
     * The total device count is a long but the online count is an int, so comparing the two widens
     * the online count.
     */
    public long deviceCnt;
    public int deviceOnlineCnt;
    public int order;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBackgroudImage() {
        return backgroudImage;
    }

    public void setBackgroudImage(String backgroudImage) {
        this.backgroudImage = backgroudImage;
    }

    public long getDeviceCnt() {
        return deviceCnt;
    }

    public void setDeviceCnt(long deviceCnt) {
        this.deviceCnt = deviceCnt;
    }

    public int getDeviceOnlineCnt() {
        return deviceOnlineCnt;
    }

    public void setDeviceOnlineCnt(int deviceOnlineCnt) {
        this.deviceOnlineCnt = deviceOnlineCnt;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}

/*
 * Serializable record of one room id paired with two long order values, a from order and a to
 * order, exposed both as public fields and through getters and setters.
 */
package com.aliyun.iot.ilop.page.device.room.data;

import java.io.Serializable;

/**
 * 房间排序数据结构
 * long fromOrder;
 * long toOrder;
 * String roomId;
 */

public class SortingObject implements Serializable {

    public long getFromOrder() {
        return fromOrder;
    }

    public void setFromOrder(long fromOrder) {
        this.fromOrder = fromOrder;
    }

    public long getToOrder() {
        return toOrder;
    }

    public void setToOrder(long toOrder) {
        this.toOrder = toOrder;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public long fromOrder;
    public long toOrder;
    public String roomId;

}

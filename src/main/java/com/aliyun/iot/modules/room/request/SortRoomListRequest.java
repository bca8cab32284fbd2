/*
 * Holds a home id and an ordered list of room ids, and points the inherited path and version at
 * the order-refresh endpoint.
 */
package com.aliyun.iot.modules.room.request;

import java.util.List;

public class SortRoomListRequest extends RoomBaseRequest {
    public  static final String ROOM_MANAGER_SORT = "/living/home/room/order/refresh";//根据房间列表顺序排序
    public  static final String ROOM_MANAGER_SORT_VERSION = "1.0.0";
    public String homeId;
    public List<String> roomIdList;

    /**
     * The list is kept by reference, not copied. If the caller reorders or edits it after
     * construction, this request carries the changed order.
     */
    public SortRoomListRequest(String homeId, List<String> roomIdList) {
        this.homeId = homeId;
        this.roomIdList = roomIdList;
        API_PATH = ROOM_MANAGER_SORT;
        API_VERSION = ROOM_MANAGER_SORT_VERSION;
    }

    public String getHomeId() {
        return homeId;
    }

    public List<String> getRoomIdList() {
        return roomIdList;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setRoomIdList(List<String> roomIdList) {
        this.roomIdList = roomIdList;
    }
}

/*
 * Builds a paged query for the devices of one room, adding home id, room id and property
 * identifiers to BaseListDataRequest's paging. Both constructors set the same path and version.
 * The no-argument one leaves the ids and the identifier array null until their setters are called.
 */
package com.aliyun.iot.modules.room.request;

import com.alibaba.fastjson.JSONArray;
import com.aliyun.iot.modules.api.BaseListDataRequest;

public class GetRoomDeviceListRequestRoom extends BaseListDataRequest {
    public  static final String ROOM_MANAGER_DEVICE_QUERY = "/living/home/room/device/query";//获取房间设备列表
    public  static final String ROOM_MANAGER_DEVICE_QUERY_VERSION = "1.0.2";
    public String homeId;
    public String roomId;
    public JSONArray propertyIdentifiers;

    /**
     * Only the endpoint is set here, and paging is not touched.
     */
    public GetRoomDeviceListRequestRoom() {
        API_PATH = ROOM_MANAGER_DEVICE_QUERY;
        API_VERSION = ROOM_MANAGER_DEVICE_QUERY_VERSION;
    }

    public String getHomeId() {
        return homeId;
    }

    public JSONArray getPropertyIdentifiers() {
        return propertyIdentifiers;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setPropertyIdentifiers(JSONArray propertyIdentifiers) {
        this.propertyIdentifiers = propertyIdentifiers;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * The parameter order is homeId, roomId, pageNo, pageSize, propertyIdentifiers. Because both
     * ids are Strings, swapping them still compiles. The array is stored by reference, not copied.
     */
    public GetRoomDeviceListRequestRoom(String homeId, String roomId, int pageNo, int pageSize, JSONArray propertyIdentifiers ) {

        this.homeId = homeId;
        this.roomId = roomId;
        setPageNo(pageNo);
        setPageSize(pageSize);
        this.propertyIdentifiers = propertyIdentifiers;

        API_PATH = ROOM_MANAGER_DEVICE_QUERY;
        API_VERSION = ROOM_MANAGER_DEVICE_QUERY_VERSION;
    }
}

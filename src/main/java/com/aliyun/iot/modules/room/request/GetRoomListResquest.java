/*
 * Carries a home id for a paged listing of that home's rooms, with the paging kept by
 * BaseListDataRequest. Each of the three constructors assigns the same path and version.
 */
package com.aliyun.iot.modules.room.request;

import com.aliyun.iot.modules.api.BaseListDataRequest;

public class GetRoomListResquest extends BaseListDataRequest {
    /**
     * 查询家庭下的房间列表
     */
    public  static final String ROOM_MANAGER_QUERY = "/living/home/room/query";//获取家庭下房间列表
    public  static final String ROOM_MANAGER_QUERY_VERSION = "1.0.1";
    public String homeId;

    /**
     * homeId stays null until setHomeId is called.
     */
    public GetRoomListResquest() {
        API_PATH = ROOM_MANAGER_QUERY;
        API_VERSION = ROOM_MANAGER_QUERY_VERSION;
    }

    public String getHomeId() {
        return homeId;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }


    /**
     * Only homeId is set here, so the page number and size keep whatever BaseListDataRequest
     * holds.
     */
    public GetRoomListResquest(String homeId) {
        this.homeId = homeId;
        API_PATH = ROOM_MANAGER_QUERY;
        API_VERSION = ROOM_MANAGER_QUERY_VERSION;
    }

    public GetRoomListResquest(String homeId, int pageNo, int pageSize ) {
        this.homeId = homeId;
        setPageNo(pageNo);
        setPageSize(pageSize);

        API_PATH = ROOM_MANAGER_QUERY;
        API_VERSION = ROOM_MANAGER_QUERY_VERSION;
    }
}

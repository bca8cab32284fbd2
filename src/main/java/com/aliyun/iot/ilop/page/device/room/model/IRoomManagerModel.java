/*
 * Declares room operations for a home: listing, creating, renaming, deleting and ordering rooms,
 * and listing or assigning devices by room or with no room. Each method returns nothing and
 * delivers its result through the ApiCallBack argument.
 */
package com.aliyun.iot.ilop.page.device.room.model;

import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;

import java.util.List;

public interface IRoomManagerModel {
    void roomRdOrder(String iotId, String roomId, int order,final ApiCallBack cb);

    /**
     * Unlike the other methods, the callback comes before the page size here.
     */
    void getRoomListInfo(String iotId, final ApiCallBack cb, int pageSize);

    void updateRoom(String iotId, String roomName, String roomId, String roomIcon, ApiCallBack cb);

    void getRoomDetail(String iotId, String roomId, ApiCallBack cb);

    void getRoomDeviceListInfo(String iotId, String roomId, int pageSize, int pageNum, ApiCallBack cb);

    void updateRoomDevice(String iotId, String roomId, List<String> addList, ApiCallBack cb);

    void createRoom(String iotId, String roomName, String roomIcon, ApiCallBack cb);

    void deleteRoom(String iotId, String roomId, final ApiCallBack cb);

    void sortRoom(String iotId, List<String> roomlist, ApiCallBack cb);

    void getNotRoomDeviceList(String iotId, int pageSize, int pageNum, ApiCallBack cb);

}

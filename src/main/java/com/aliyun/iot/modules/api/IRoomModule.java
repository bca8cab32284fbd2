package com.aliyun.iot.modules.api;

import androidx.annotation.NonNull;

import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.iot.modules.api.model.HomeDeviceModel;
import com.aliyun.iot.modules.api.room.response.GetNotRoomDeviceListResponse;
import com.aliyun.iot.modules.api.room.response.RoomDetailResponse;
import com.aliyun.iot.modules.api.room.response.RoomDeviceListResponse;
import com.aliyun.iot.modules.api.room.response.RoomListQueryResponse;

import java.util.List;

/**
 * 定义room模块接口
 */

public interface IRoomModule extends IBaseModule {

    /**
     * Get room list information API.
     *
     * @param pageNo
     * @param homeId
     * @param callback
     */
    void getAllRoomListInfo(@NonNull int pageNo, @NonNull String homeId, @NonNull ApiCallBack<RoomListQueryResponse> callback);

    /**
     * @param roleType
     * @param homeId
     * @param pageNo
     * @param pageSize
     * @param callback
     */
    void getRoomListInfo(@NonNull int roleType, @NonNull String homeId, @NonNull int pageNo, @NonNull int pageSize, @NonNull ApiCallBack<RoomListQueryResponse> callback);

    /**
     * @param homeId
     * @param roomId
     * @param keyword
     * @param callback
     */
    void getRoomAllDeviceList(@NonNull String homeId, @NonNull String roomId, @NonNull String keyword, @NonNull ApiCallBack<RoomDeviceListResponse> callback);

    /**
     * @param homeId
     * @param roomId
     * @param keyword
     * @param pageNo
     * @param pageSize
     * @param callback
     */
    void getRoomDeviceList(@NonNull String homeId, @NonNull String roomId, @NonNull String keyword, @NonNull int pageNo, @NonNull int pageSize, @NonNull ApiCallBack<RoomDeviceListResponse> callback);

    /**
     * @param homeId
     * @param pageNo
     * @param pageSize
     * @param keyword
     * @param callback
     */
    void getNotRoomDeviceList(@NonNull String homeId,
                              @NonNull int pageNo,
                              @NonNull int pageSize,
                              @NonNull String keyword,
                              ApiCallBack<GetNotRoomDeviceListResponse> callback);

    /**
     * @param homeId
     * @param keyword
     * @param callback
     */
    void getAllNotRoomDeviceList(@NonNull String homeId, @NonNull String keyword, @NonNull ApiCallBack<GetNotRoomDeviceListResponse> callback);

    /**
     * @param homeId
     * @param roomId
     * @param callback
     */
    void getRoomDetail(@NonNull String homeId, @NonNull String roomId, @NonNull ApiCallBack<RoomDetailResponse> callback);

    /**
     * @param homeId
     * @param roomName
     * @param description
     * @param callback
     */
    void createRoom(@NonNull String homeId, @NonNull String roomName, String description, @NonNull ApiCallBack callback);

    /**
     * @param homeId
     * @param roomId
     * @param roomName
     * @param description
     * @param callback
     */
    void updateRoom(@NonNull String homeId, @NonNull String roomId, @NonNull String roomName, @NonNull String description, @NonNull ApiCallBack callback);

    /**
     * @param homeId
     * @param roomId
     * @param index
     * @param callback
     */
    void sortRoomSingle(@NonNull String homeId, @NonNull String roomId, @NonNull int index, @NonNull ApiCallBack callback);

    /**
     * @param homeId
     * @param roomIds
     * @param callback
     */
    void sortRoomList(@NonNull String homeId, @NonNull List<String> roomIds, @NonNull ApiCallBack callback);

    /**
     * @param homeId
     * @param roomId
     * @param callback
     */
    void deleteRoom(@NonNull String homeId, @NonNull String roomId, @NonNull ApiCallBack callback);

    /**
     * @param homeId
     * @param roomId
     * @param iotIds
     * @param callback
     */
    void updateRoomDevice(@NonNull String homeId, @NonNull String roomId, @NonNull List<String> iotIds, @NonNull ApiCallBack callback);


    /**
     * 更新设备所属家居和房间信息
     *
     * @param homeId
     * @param roomId
     * @param list
     * @param callback
     */
    void updateDeviceHomeAndRoomInfo(@NonNull final String homeId, final String roomId,
                                     @NonNull final List<HomeDeviceModel> list, @NonNull final ApiCallBack callback);

}

package com.aliyun.iot.modules.api;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.iot.modules.api.device.response.DeviceShareUserListQueryResponse;
import com.aliyun.iot.modules.api.device.response.FeedBackListDetailResponse;
import com.aliyun.iot.modules.api.device.response.FeedBackListResponse;
import com.aliyun.iot.modules.api.device.response.ShareDeviceQueryResponse;
import com.aliyun.iot.modules.api.device.response.SubDeviceListQueryResponse;
import com.aliyun.iot.modules.api.device.response.UserDeviceQueryResponse;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 定义User设备接口
 */

public interface IUserDeviceModule extends IBaseModule {


    /**
     * 支持的能力类型，目前仅支持三种
     */
    String SWITCH_JSION_STRING = "[\"PowerSwitch\",\"LightSwitch\",\"WorkSwitch\"]";

    /**
     * @param homeId
     * @param roomId
     * @param keyword
     * @param type
     * @param pageNo
     * @param pageSize
     * @param callback
     */
    void userDevcieQuery(String homeId, String roomId, String keyword, String type, @NonNull int pageNo, @NonNull int pageSize, ApiCallBack<UserDeviceQueryResponse> callback);

    /**
     * @param pageNo
     * @param pageSize
     * @param callback
     */
    void allUserDevcieQuery(@NonNull int pageNo, @NonNull int pageSize, ApiCallBack<UserDeviceQueryResponse> callback);

    /**
     * @param iotId
     * @param mobileList
     * @param areaCode
     * @param callback
     */
    void shareDeviceForMobile(@NonNull String iotId,
                              @NonNull List<String> mobileList,
                              String areaCode,
                              ApiCallBack callback);

    /**
     * @param iotId
     * @param emailList
     * @param callback
     */
    void shareDeviceForEmail(@NonNull String iotId,
                             @NonNull List<String> emailList,
                             ApiCallBack callback);

    /**
     * @param iotId
     * @param pageNo
     * @param pageSize
     * @param callback
     */
    void deviceShareUserListQuery(@NonNull String iotId, @NonNull int pageNo, @NonNull int pageSize, ApiCallBack<DeviceShareUserListQueryResponse> callback);

    /**
     * @param callback
     */
    void deviceUpdateVersion(ApiCallBack callback);

    /**
     * @param shareUserIdList
     * @param iotId
     * @param callback
     */
    void deviceOwnedUnBindShare(@NonNull final List<String> shareUserIdList,
                                @NonNull final String iotId,
                                final ApiCallBack callback);

    /**
     * @param iotId
     * @param name
     * @param callback
     */
    void deviceRename(@NonNull String iotId,
                      @NonNull String name,
                      ApiCallBack callback);


    void deviceRenameNew(@NonNull @NotNull String iotId,
                         @NonNull @NotNull JSONArray i18nTranslations,
                         ApiCallBack callback);
    /**
     * @param shareId
     * @param callback
     */
    void delShareDevice(@NonNull String shareId, ApiCallBack callback);

    /**
     * @param pageNum
     * @param pageSize
     * @param homeId
     * @param shareType
     * @param callback
     */
    void queryShareDeviceList(@NonNull final int pageNum,
                              @NonNull final int pageSize,
                              final String homeId,
                              final int shareType,
                              final ApiCallBack<ShareDeviceQueryResponse> callback);

    /**
     * @param shareId
     * @param targetPosition
     * @param callback
     */
    void shareDeviceReorder(@NonNull String shareId, @NonNull int targetPosition, ApiCallBack callback);

    /**
     * @param iotId
     * @param pageNo
     * @param pageSize
     * @param callback
     */
    void subDeviceListQuery(@NonNull String iotId, @NonNull int pageNo, @NonNull int pageSize, ApiCallBack<SubDeviceListQueryResponse> callback);

    /**
     * @param iotId
     * @param callback
     */
    void subDeviceListQueryAll(@NonNull String iotId, ApiCallBack<SubDeviceListQueryResponse> callback);

    /**
     * @param pageNum
     * @param pageSize
     * @param callback
     */
    void deviceFeedbackList(@NonNull final int pageNum,
                            @NonNull final int pageSize,
                            final ApiCallBack<FeedBackListResponse> callback);

    /**
     * @param feedbackId
     * @param callback
     */
    void deviceFeedbackDetailList(@NonNull final long feedbackId, @NonNull final ApiCallBack<FeedBackListDetailResponse> callback);

}

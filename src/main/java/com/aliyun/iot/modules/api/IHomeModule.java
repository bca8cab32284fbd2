package com.aliyun.iot.modules.api;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.aliyun.alink.linksdk.connectsdk.ApiCallBack;
import com.aliyun.iot.modules.api.home.response.AddHomeResponse;
import com.aliyun.iot.modules.api.home.response.GetHomeWeaterResponse;
import com.aliyun.iot.modules.api.home.response.HomeDetailResponse;
import com.aliyun.iot.modules.api.home.response.HomeDeviceListResponse;
import com.aliyun.iot.modules.api.home.response.HomeListQueryResponse;
import com.aliyun.iot.modules.api.home.response.LocationInfoResponse;
import com.aliyun.iot.modules.api.home.response.QueryLocationInfoResponse;

/**
 * 定义home模块API
 */

public interface IHomeModule extends IBaseModule {

    /**
     * 发送网络请求获取家居列表
     *
     * @param pageNo
     * @param pageSize
     * @param roleType
     * @param callback
     */
    void getHomeList(@NonNull int pageNo, @NonNull int pageSize, @NonNull int roleType, @NonNull ApiCallBack<HomeListQueryResponse> callback);


    /**
     * Sends a network request to obtain the home list.
     *
     * @param pageNo
     * @param callback
     */
    void getAllHomeList(@NonNull int pageNo, @NonNull ApiCallBack<HomeListQueryResponse> callback);

    /**
     * 发送网络请求获取家居详情
     *
     * @param homeId
     * @param callback
     */
    void getHomeDetailInfo(@NonNull String homeId, @NonNull ApiCallBack<HomeDetailResponse> callback);

    /**
     * 发送网络请求添加家居
     *
     * @param name
     * @param description
     * @param callback
     */
    void addHomeInfo(@NonNull String name, String description, @NonNull ApiCallBack<AddHomeResponse> callback);

    /**
     * 更新家居所在地理位置
     *
     * @param homeId
     * @param location
     * @param callback
     */
    void updateHomeLocation(@NonNull String homeId, @NonNull String location, @NonNull ApiCallBack callback);

    /**
     * 更新家居名称
     *
     * @param homeId
     * @param name
     * @param callback
     */
    void updateHomeName(@NonNull String homeId, @NonNull String name, @NonNull ApiCallBack callback);

    /**
     * Delete Home
     *
     * @param homeId
     * @param callback
     */
    void deleteHomeData(@NonNull String homeId, @NonNull ApiCallBack callback);
    void getCurrentHome(@NonNull int pageNo, @NonNull ApiCallBack<HomeDetailResponse> callback);


    /**
     * 发送网络请求获取家居中已绑定设备
     *
     * @param type
     * @param homeId
     * @param keyword
     * @param pageNo
     * @param pageSize
     * @param callback
     */
    void getHomeDeviceList(@NonNull int type, @NonNull String homeId, @NonNull String keyword, @NonNull int pageNo, @NonNull int pageSize, @NonNull ApiCallBack<HomeDeviceListResponse> callback);


    /**
     * This is API defines device order method in home.
     *
     * @param homeId : home Id
     * @param iotId  : device Id who need to change order.
     * @param index  : device index value about home.
     * @param callback
     */
    void sortHomeDeviceReorder(@NonNull String homeId,
                               @NonNull String iotId,
                               @NonNull int index,
                               @NonNull ApiCallBack callback);

    /**
     * This is API defines unbind multi device in home.
     *
     * @param devices
     * @param callback
     */
    void unBindBatchDevice(@NonNull JSONArray devices,
                           @NonNull ApiCallBack callback);

    /**
     * This is API defines unbind single device in home.
     *
     * @param homeId
     * @param iotId
     * @param callback
     */
    void unBindDevice(@NonNull String homeId,
                      @NonNull String iotId, @NonNull ApiCallBack callback);


    /**
     * This is API defines unbind sub device in home.
     *
     * @param homeId
     * @param iotId
     * @param iotIdSub
     * @param callback
     */
    void unBindSubDevice(@NonNull String homeId,
                         @NonNull String iotId,
                         @NonNull String iotIdSub, @NonNull ApiCallBack callback);

    /**
     * 根据经纬度获取地理位置
     *
     * @param lat
     * @param lon
     * @param callback
     */
    void getLocationInfo(@NonNull float lat, @NonNull float lon, @NonNull ApiCallBack<LocationInfoResponse> callback);

    /**
     * 根据关键字获取地理位置信息列表
     *
     * @param keyword
     * @param callback
     */
    void queryLocationInfo(@NonNull String keyword, @NonNull ApiCallBack<QueryLocationInfoResponse> callback);
    //更新当前家居
    void updateCurrentHome(@NonNull String homeId, @NonNull ApiCallBack callback);


    /**
     * 获取家居天气信息
     *
     * @param homeId
     * @param callback
     */
    void getHomeWeather(@NonNull String homeId, @NonNull ApiCallBack<GetHomeWeaterResponse> callback);

}

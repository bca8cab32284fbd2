package com.alibaba.ailabs.iot.iotmtopdatasource;

import androidx.annotation.NonNull;

import com.alibaba.ailabs.iot.iotmtopdatasource.bean.BleControlResponse;
import com.alibaba.ailabs.iot.iotmtopdatasource.bean.DeviceControlResult;
import com.alibaba.ailabs.iot.iotmtopdatasource.bean.DeviceStatus;
import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.data.IotDeleteDeviceRespData;
import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.data.IotDeviceControlRespData;
import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.data.IotReportDevicesStatusRespData;
import com.alibaba.ailabs.iot.iotmtopdatasource.implemention.data.IotReportOtaProgressRespData;
import com.alibaba.fastjson.JSONObject;

import datasource.NetworkCallback;

import java.util.List;

/**
 * 物联网相关接口Wrapper类，此接口的实现分为标准版和飞燕版
 */

public interface IoTDeviceManager {
    /**
     * 设备添加-获取设备信息
     * @param authInfo  sign信息
     * @param productKey    设备的product key
     * @param deviceName    设备的device name
     * @param deviceSecret  设备的device secret
     * @param callback  回调接口
     */
    void getInfoByAuthInfo(@NonNull String authInfo, @NonNull String productKey, @NonNull String deviceName, @NonNull String deviceSecret, NetworkCallback<String> callback);

    /**
     * 删除设备
     * @param iotId iot id
     * @param productKey    product key
     * @param deviceName    device name
     * @param networkResponseCallback   回调接口
     */
    void deleteDevice(@NonNull String iotId, @NonNull String productKey, @NonNull String deviceName, NetworkCallback<IotDeleteDeviceRespData.Extensions> networkResponseCallback);

    /**
     * 设备控制
     * 实现设备控制功能，并返回控制结果
     * @param iotId iot id
     * @param productKey    product key
     * @param deviceName    device name
     * @param controlData   控制内容
     * @param networkResponseCallback   回调接口
     */
    void deviceControl(@NonNull String iotId, @NonNull String productKey, @NonNull String deviceName, @NonNull String controlData, NetworkCallback<IotDeviceControlRespData> networkResponseCallback);

    /**
     * 子设备状态上报
     * @param productKey    product key
     * @param deviceName    device name
     * @param devicesStatusList 状态内容
     * @param networkResponseCallback 回调接口
     */
    void reportDevicesStatus(@NonNull String productKey, @NonNull String deviceName, @NonNull List<DeviceStatus> devicesStatusList, final NetworkCallback<String> networkResponseCallback);

    /**
     * 上报子设备在线状态
     * @param productKey    product key
     * @param deviceName    device name
     * @param networkResponseCallback   回调接口
     */
    void reportOnlineStatus(@NonNull String productKey, @NonNull String deviceName, NetworkCallback<IotReportDevicesStatusRespData.OnlineRespModel> networkResponseCallback);

    /**
     * 返回设备控制的结果
     * @param iotId iot id
     * @param result    控制结果
     * @param callback  回调接口
     */
    void deviceControlResult(@NonNull String iotId, @NonNull DeviceControlResult result, @NonNull final NetworkCallback<String> callback);

    /**
     * 上报升级进度
     * @param iotId iot id
     * @param step  升级进度
     * @param callback  回调接口
     */
    void reportOtaProgressNew(@NonNull String iotId, @NonNull String step, final NetworkCallback<IotReportOtaProgressRespData> callback);

    /**
     * 飞燕环境下上报升级进度
     * @param params ota请求参数
     * @param callback  回调接口
     */
    void reportFeiyanOtaProgressNew(@NonNull JSONObject params, final NetworkCallback<Object> callback);

    /**
     * 上报BLE 控制结果
     * @param productKey productKey
     * @param deviceName deviceName
     * @param iotId iotId
     * @param buffer response内容
     * @param callback 回调
     */
    void bleControlResult(@NonNull String productKey, @NonNull String deviceName, @NonNull String iotId, @NonNull BleControlResponse buffer, @NonNull final NetworkCallback<String> callback);
}

package com.aliyun.alink.iot.ota.api;

import com.aliyun.alink.iot.ota.bean.OTADeviceInfo;

/**
 * Result of a single OTA status query; each query ends in either onResponse or onFailure.
 */
public interface IOTAQueryStatusCallback {

    /**
     * 查询ota状态回调
     * @param deviceInfo  ota设备信息
     */
    void onResponse(OTADeviceInfo deviceInfo);

    /**
     * 查询ota状态失败回调
     *
     * @param msg 错误信息
     */
    void onFailure(String msg);
}

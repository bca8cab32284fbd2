package com.aliyun.alink.iot.ota.api;

import android.content.Context;

/**
 * Lifecycle of the OTA service: call init before query or start; deInit releases the executor and
 * blocks further calls until init runs again.
 */
public interface IDeviceOTAManagerListener {

    /**
     * 初始化ota服务
     *
     * @param context 用于调用者的生命周期进行传递
     */
    void init(Context context);

    /**
     * 释放ota服务资源
     */
    void deInit();

    /**
     * 查询设备ota状态
     *
     * @param baseOTAInfo 基本ota信息
     * @param callback    回调
     */
    void queryOTAStatus(BaseOTAInfo baseOTAInfo, IOTAQueryStatusCallback callback);

    /**
     * 开始ota
     *
     * @param otaInfo  拓展ota信息
     * @param listener 回调
     */
    void startOTA(BaseOTAInfo otaInfo, IOTAActionListener listener);

    /**
     * 停止ota
     */
    void stopOTA();
}

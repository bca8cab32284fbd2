/*
 * Contract each OTA strategy implements; OTAStrategyPlugin builds implementations reflectively
 * through a public constructor taking one Context, and results come back through the listener or
 * callback arguments.
 */
package com.aliyun.alink.iot.ota.listener;

import com.aliyun.alink.iot.ota.api.IOTAActionListener;
import com.aliyun.alink.iot.ota.api.IOTAQueryStatusCallback;

/**
 * Description: OTA执行器接口
 *
 */
public interface IOTAExecutor {
    /**
     * Description: 开始升级确认接口
     *
     */
    void startUpgrade(String iotId, IOTAActionListener listener);

    /**
     * Description: 设备OTA当前状态查询接口
     *
     */
    void queryOTAStatus(String productKey, String deviceName, IOTAQueryStatusCallback callback);

    /**
     * Description: 中断升级接口
     *
     */
    void stopUpgrade(String iotId, String productKey, IOTAStopUpgradeCallback callback);

    void destroy();


}

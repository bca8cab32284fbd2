/*
 * Contract for passing a FrequencyEvent to the Rhythm service of the device group named by
 * groupId.
 */
package com.aliyun.alink.linksdk.rhythm.listener;

import com.aliyun.alink.linksdk.rhythm.events.FrequencyEvent;

/**
 * 控制Rhythm设备组的服务接口
 */
public interface IDeviceGroupController {
    void invokeRhythmService(FrequencyEvent event,String groupId);
}

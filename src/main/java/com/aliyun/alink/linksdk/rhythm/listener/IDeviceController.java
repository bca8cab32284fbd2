/*
 * Contract for a component that passes a FrequencyEvent on to the Rhythm service.
 */
package com.aliyun.alink.linksdk.rhythm.listener;

import com.aliyun.alink.linksdk.rhythm.events.FrequencyEvent;

/**
 * 控制Rhythm服务接口
 */
public interface IDeviceController {
    void invokeRhythmService(FrequencyEvent event);
}

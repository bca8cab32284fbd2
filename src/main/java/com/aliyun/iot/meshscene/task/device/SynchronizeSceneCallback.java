/*
 * Lets the owner of a scene synchronization follow its start, each device's success or failure,
 * and the overall result.
 */
package com.aliyun.iot.meshscene.task.device;

import com.aliyun.iot.meshscene.bean.SightGroupTaskConfigDeviceBean;

public interface SynchronizeSceneCallback {
    void jobFailure(SightGroupTaskConfigDeviceBean deviceBean ,int code ,String message);
    void jobSuccess(SightGroupTaskConfigDeviceBean deviceBean);
    void complete(boolean isSuccess);
    void start();

}

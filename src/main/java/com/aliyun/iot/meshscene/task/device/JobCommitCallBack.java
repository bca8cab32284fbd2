/*
 * Listener for committing a scene transaction to mesh devices: per-device success or failure, a
 * failed transaction to keep with its task id and type, and the running thread.
 */
package com.aliyun.iot.meshscene.task.device;

import com.alibaba.ailabs.iot.mesh.SceneTransaction;
import com.aliyun.iot.meshscene.bean.SightGroupTaskConfigDeviceBean;

public interface JobCommitCallBack {
    void commitSuccess(SightGroupTaskConfigDeviceBean sightGroupTaskConfigDeviceBean);

    void commitFailure(SightGroupTaskConfigDeviceBean sightGroupTaskConfigDeviceBean, int code, String message);

    void saveFailureSceneTransaction(String taskId, int type, SceneTransaction sceneTransaction);

    void start(Thread thread);
}

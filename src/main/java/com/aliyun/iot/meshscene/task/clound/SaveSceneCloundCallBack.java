/*
 * Receives the outcome of syncing a scene's tasks: success, or the tasks that failed.
 */
package com.aliyun.iot.meshscene.task.clound;

import com.aliyun.iot.meshscene.bean.SightTaskBean;

import java.util.List;

public interface SaveSceneCloundCallBack {
    void saveSuccess();

    /**
     * 如果有返回失败的数据，则同步到云端失败。
     */
    void saveFailure(List<SightTaskBean> failureList);
}

/*
 * Per-request answer from a cloud sync task, carrying its request kind and the task bean.
 */
package com.aliyun.iot.meshscene.task.clound;

import com.aliyun.iot.meshscene.bean.SightTaskBean;

public interface TaskSySToCloundTaskCallBack {
    void success(int type, SightTaskBean sightTaskBean);

    void failure(int type, int error, String msg, SightTaskBean sightTaskBean);
}

/*
 * One entry in a scene log list; result is a boxed Integer and time a boxed Long, so either may be
 * null, while the boolean flags default to false.
 */
package com.aliyun.iot.modules.api.intelligence.response;

import com.aliyun.alink.linksdk.connectsdk.BaseApiResponse;

public class SceneLog extends BaseApiResponse {
    public Integer result;
    public String icon;
    /** 该场景日志是否含有未结束的延时任务 */
    public boolean hasDelayedAction;
    public String sceneId;
    public Long time;
    public String sceneName;
    public String iconColor;
    public String id;
    public boolean isDelete;
}

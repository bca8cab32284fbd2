/*
 * Page of SceneLog entries in the logs list, with boxed total and paging counters.
 */
package com.aliyun.iot.modules.api.intelligence.response;

import com.aliyun.alink.linksdk.connectsdk.BaseApiResponse;

import java.util.List;

public class SceneLogList extends BaseApiResponse{
    public Integer total;
    public Integer pageNo;
    public Integer pageSize;

    public List<SceneLog> logs;
}

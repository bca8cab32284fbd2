/*
 * Page of failed log details, shaped like SceneLogDelayedDetailList but holding SceneLogFailDetail
 * entries.
 */
package com.aliyun.iot.modules.api.intelligence.response;

import com.aliyun.alink.linksdk.connectsdk.BaseApiResponse;

import java.util.List;

public class SceneLogFailDetailList extends BaseApiResponse {
    public Integer total;
    public Integer pageSize;
    public Integer pageNo;
    public List<SceneLogFailDetail> details;

}

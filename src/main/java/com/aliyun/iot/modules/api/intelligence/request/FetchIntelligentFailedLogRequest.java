/*
 * Request for one log's failed entries: same fields as the execute-log detail request, but sent to
 * the failed-log path at version 1.0.4.
 */
package com.aliyun.iot.modules.api.intelligence.request;

/**
 * 获取场景的失败日志列表
 */
public class FetchIntelligentFailedLogRequest extends AbstractRequest {
    public String sceneId;//场景id
    public String logId;
    public int pageNo;
    public int pageSize;
    public long time;

    public FetchIntelligentFailedLogRequest(){
        API_PATH = "/scene/failedlog/get";
        API_VERSION = "1.0.4";
    }

}

/*
 * Request for a page of detail entries in one scene log, picked by sceneId and logId; pageNo and
 * pageSize page it, and time is a long.
 */
package com.aliyun.iot.modules.api.intelligence.request;

public class FetchIntelligenceExecuteLogRequest extends AbstractRequest {
    public String sceneId;
    public String logId;
    public int pageNo;
    public int pageSize;
    public long time;

    public FetchIntelligenceExecuteLogRequest(){
        API_PATH = "/living/scene/log/detail/query";
        API_VERSION = "1.0.0";
    }
}
